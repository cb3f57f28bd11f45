/*
 * Reply to a password reset carrying only cmd, serial and result.
 */
package com.zenlavex.homemate.event;

public class ResetPasswordEvent extends BaseEvent {
    public ResetPasswordEvent() {
    }

    public ResetPasswordEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
