/*
 * Carries the outcome of checking an SMS code as bare command, serial and result codes.
 */
package com.zenlavex.homemate.event;

public class CheckSmsCodeEvent extends BaseEvent {
    public CheckSmsCodeEvent() {
    }

    public CheckSmsCodeEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
