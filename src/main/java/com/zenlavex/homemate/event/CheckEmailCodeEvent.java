/*
 * Carries the outcome of checking an email code as bare command, serial and result codes.
 */
package com.zenlavex.homemate.event;

public class CheckEmailCodeEvent extends BaseEvent {
    public CheckEmailCodeEvent() {
    }

    public CheckEmailCodeEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
