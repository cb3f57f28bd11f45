/*
 * Reply to a registration with cmd, serial, result and a user id, which is kept in its own userId
 * field rather than in uid.
 */
package com.zenlavex.homemate.event;

public class RegisterEvent extends BaseEvent {
    private String userId;

    public RegisterEvent() {
    }

    public RegisterEvent(int cmd, long serial, int result, String userId) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.userId = userId;
    }
    public String getUserId() {
        return userId;
    }
}
