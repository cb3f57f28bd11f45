/*
 * Reply to a family member invitation with cmd, serial, result, the invite id and the invited
 * token.
 */
package com.zenlavex.homemate.event;

public class InviteFamilyMemberEvent extends BaseEvent {
    private String inviteId;
    private String invitedToken;

    public InviteFamilyMemberEvent() {
    }

    /**
     * The invite id and token are stored as passed, with no null check; neither constructor in
     * this class sets uid.
     */
    public InviteFamilyMemberEvent(int cmd, long serial, int result, String inviteId, String invitedToken) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.inviteId = inviteId;
        this.invitedToken = invitedToken;
    }
    public String getInviteId() {
        return inviteId;
    }

    public String getInvitedToken() {
        return invitedToken;
    }
}
