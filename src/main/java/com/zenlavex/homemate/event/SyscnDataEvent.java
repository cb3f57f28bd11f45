/*
 * Carries only the inherited cmd, serial and result; there are no extra fields.
 */
package com.zenlavex.homemate.event;

public class SyscnDataEvent extends BaseEvent {
    public SyscnDataEvent() {
    }

    public SyscnDataEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
