/*
 * Carries a user id and a password string with the inherited cmd, serial and result. The
 * constructor fixes all of them, and only getters expose them.
 */
package com.zenlavex.homemate.event;

public class ThirdVerifyEvent extends BaseEvent {
    private String userId;
    private String password;

    public ThirdVerifyEvent() {
    }

    public ThirdVerifyEvent(int cmd, long serial, int result, String userId, String password) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.userId = userId;
        this.password = password;
    }
    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }
}
