/*
 * Carries the outcome of removing a family member, with a user token in the four-argument form.
 */
package com.zenlavex.homemate.event;

public class DeleteFamilyMemberEvent extends BaseEvent {
    private String userToken;

    public DeleteFamilyMemberEvent() {
    }

    /**
     * The int serial widens to long; userToken stays null in this form.
     */
    public DeleteFamilyMemberEvent(int cmd, int serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }

    public DeleteFamilyMemberEvent(int cmd, long serial, int result, String userToken) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.userToken = userToken;
    }
    public String getUserToken() {
        return userToken;
    }
}
