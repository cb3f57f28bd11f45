/*
 * Describes one authorization entry at family or room level, layered on BaseBo for uid, user name,
 * delete flag and update time. The full constructor passes those four to BaseBo and then sets the
 * rest through the public setters. A subclass that overrides a setter therefore also changes what
 * construction stores.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class Authority extends BaseBo implements Serializable {

    private static final long serialVersionUID = -7686359657066464007L;
    /**
     * 授权ID
     */
    private String authorityId;

    /**
     * 授权用户的userId
     */
    private String userId;

    /**
     * 用户等级0-管理员，1-普通用户
     */
    private int authorityLever;

    /**
     * 授权类型（1 家庭，2 房间）
     */
    private int authorityType;

    /**
     * 房间编号
     */
    private String roomNo;

    /**
     * Leaves both strings null and both ints at 0, which under the level comment reads as
     * administrator.
     */
    public Authority() {
    }

    public Authority(String uid, String userName, String authorityId, String userId, int authorityLever, int authorityType, String roomNo, int delFlag, long updateTime) {
        super(uid, userName, delFlag, updateTime);
        setAuthorityId(authorityId);
        setUserId(userId);
        setAuthorityLever(authorityLever);
        setAuthorityType(authorityType);
        setRoomNo(roomNo);
    }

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

    @Override
    public String toString() {
        // BaseBo's toString is appended after the brace, and none of the string fields are quoted
        // here.
        return "Authority{" +
                "authorityId=" + authorityId +
                ", userId=" + userId +
                ", authorityLever=" + authorityLever +
                ", authorityType=" + authorityType +
                ", roomNo=" + roomNo +
                "} " + super.toString();
    }
}
