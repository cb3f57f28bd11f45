/*
 * Carries the outcome of a brightness control command: command, serial, result and the uid it
 * answered.
 */
package com.zenlavex.homemate.event;

public class BrightnessControlEvent extends BaseEvent {
    public BrightnessControlEvent() {
    }

    public BrightnessControlEvent(int cmd, long serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }
}
