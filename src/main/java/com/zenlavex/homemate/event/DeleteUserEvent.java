/*
 * Carries the outcome of deleting a user, naming the user by id.
 */
package com.zenlavex.homemate.event;

public class DeleteUserEvent extends BaseEvent {
    private String userId;

    public DeleteUserEvent() {
    }

    /**
     * An int serial picks this overload and widens to long; the stored state matches the long
     * form.
     */
    public DeleteUserEvent(int cmd, int serial, int result, String userId) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.userId = userId;
    }

    public DeleteUserEvent(int cmd, long serial, int result, String userId) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.userId = userId;
    }
    public String getUserId() {
        return userId;
    }
}
