/*
 * Holds one family invitation on top of BaseBo. It carries the family id, sender and receiver user
 * ids, the invite id, an int status, the invitee's nickname, and the invitee's phone, email,
 * account, name and int userType.
 */
package com.zenlavex.homemate.bo;

public class FamilyInvite extends BaseBo {
    private String familyId;
    private String phone;
    private String email;
    private int userType;
    private String nickName;
    private String familyInviteId;
    private String sendUserId;
    private String account;
    private int status;
    private String name;
    private String receiveUserId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    /**
     * phone, email, userType, account and name have getters but no setters here, so they keep null
     * or 0 unless assigned outside these accessors.
     */
    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public int getUserType() {
        return userType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFamilyInviteId() {
        return familyInviteId;
    }

    public void setFamilyInviteId(String familyInviteId) {
        this.familyInviteId = familyInviteId;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getAccount() {
        return account;
    }

    public int getStatus() {
        return status;
    }

    /**
     * status is stored as given; no transition rules between values are enforced here.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }
}
