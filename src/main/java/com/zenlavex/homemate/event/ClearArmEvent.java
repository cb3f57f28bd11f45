/*
 * Carries the outcome of a clear-arm command: command, serial, result and the uid that answered.
 */
package com.zenlavex.homemate.event;

public class ClearArmEvent extends BaseEvent {
    public ClearArmEvent() {
    }

    public ClearArmEvent(int cmd, long serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }
}
