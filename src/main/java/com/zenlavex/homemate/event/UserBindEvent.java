/*
 * Sets just the inherited cmd, serial and result and carries nothing else.
 */
package com.zenlavex.homemate.event;

public class UserBindEvent extends BaseEvent {
    public UserBindEvent() {
    }

    public UserBindEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
