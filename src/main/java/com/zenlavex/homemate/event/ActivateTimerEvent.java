/*
 * Holds only the inherited cmd, serial and result, with no extra payload.
 */
package com.zenlavex.homemate.event;

public class ActivateTimerEvent extends BaseEvent {
    public ActivateTimerEvent() {
    }

    public ActivateTimerEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
