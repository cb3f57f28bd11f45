/*
 * Carries the outcome of adding a timer: the command, serial and result codes plus the Timing the
 * reply describes.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Timing;

public class AddTimerEvent extends BaseEvent {
    private Timing timing;

    public AddTimerEvent() {
    }

    public AddTimerEvent(int cmd, long serial, int result, Timing timing) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.timing = timing;
    }
    public Timing getTiming() {
        return timing;
    }
}
