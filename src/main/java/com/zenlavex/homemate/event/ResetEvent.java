/*
 * Reply to a reset carrying only the inherited cmd, serial and result.
 */
package com.zenlavex.homemate.event;

public class ResetEvent extends BaseEvent {
    public ResetEvent() {
    }

    public ResetEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
