/*
 * Carries one authority record of a user as a mutable BaseBo bean: its id, the owning user, a
 * level, a type and a room number, each read and written through a plain getter and setter with no
 * validation.
 */
package com.zenlavex.homemate.bo.authority;

import com.zenlavex.homemate.bo.BaseBo;
public class Authority extends BaseBo {
    private String authorityId;
    private String userId;
    /**
     * Both int fields read as 0 until set, so a stored 0 cannot be told apart from a value never
     * given.
     */
    private int authorityLever;
    private int authorityType;
    private String roomNo;

    public String getAuthorityId() {
        return authorityId;
    }

    public void setAuthorityId(String authorityId) {
        this.authorityId = authorityId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAuthorityLever() {
        return authorityLever;
    }

    public void setAuthorityLever(int authorityLever) {
        this.authorityLever = authorityLever;
    }

    public int getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(int authorityType) {
        this.authorityType = authorityType;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }
}
