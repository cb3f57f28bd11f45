/*
 * Holds the outcome of deleting one group member: the member's id and an int status, in a
 * Serializable bean with plain getters and setters.
 */
package com.zenlavex.homemate.bo.group;

import java.io.Serializable;

public class GroupMemberDeleteReturn implements Serializable {
    private int status;
    private String groupMemberId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGroupMemberId() {
        return groupMemberId;
    }

    public void setGroupMemberId(String groupMemberId) {
        this.groupMemberId = groupMemberId;
    }
}
