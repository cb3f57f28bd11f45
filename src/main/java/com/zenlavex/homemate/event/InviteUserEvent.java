/*
 * Reply to a user invitation carrying only the inherited cmd, serial and result.
 */
package com.zenlavex.homemate.event;

public class InviteUserEvent extends BaseEvent {
    public InviteUserEvent() {
    }

    public InviteUserEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
