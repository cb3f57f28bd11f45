/*
 * Reply to a logout carrying uid, cmd, serial and result, written directly to the inherited
 * fields.
 */
package com.zenlavex.homemate.event;

public class LogoutEvent extends BaseEvent {
    public LogoutEvent() {
    }

    public LogoutEvent(String uid, int cmd, long serial, int result) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
