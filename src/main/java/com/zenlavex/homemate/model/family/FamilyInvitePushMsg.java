/*
 * Push message for a family invitation, or for acceptance of one. processData copies the invite
 * fields from the payload, points the notification and message views at the main activity, and
 * points the dialog at the invite dialog. getMsgKey picks the identifier by info type: 35 uses
 * familyJoinId, 31 uses familyInviteId, and any other type falls back to the base key. The
 * inherited family id comes from the payload for type 75, and from the current family otherwise.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description  邀请家庭成员/接受邀请加入家庭
 */
public class FamilyInvitePushMsg extends InfoPushMsg implements Serializable {
    /**
     * Static constants, so they are never part of the serialized state whatever the modifiers say.
     */
    public static final transient String FAMILY_INVITE_ID = "familyInviteId";
    public static final transient String FAMILY_JOIN_ID = "familyJoinId";
    public static final transient String TYPE = "type";
    /**
     * Fixed so that serialized instances stay readable after class changes, as long as this value
     * is kept.
     */
    private static final long serialVersionUID = 6248582517524627851L;

    /**
     * 【邀请家庭成员】手机号
     * 【接受邀请，回复邀请】填邀请码
     */
    private String phone;
    /**
     * 【邀请家庭成员】邮箱
     * 【接受邀请，回复邀请】填邀请码
     */
    private String email;
    /**
     * 【邀请家庭成员】被邀请人所属的家庭id
     * 【接受邀请，回复邀请】邀请人所在的家庭id
     */
    private String inviteFamilyId;
    /**
     * Taken from the payload's "familyJoinId"; used as the message key for info type 35.
     */
    private String familyJoinId;
    /**
     * 【邀请家庭成员】邀请人的用户id
     * 【接受邀请，回复邀请】填邀请码
     */
    private String inviteUserId;
    /**
     * 家庭名称
     */
    private String familyName;
    /**
     * 邀请人的用户昵称
     */
    private String userName;
    /**
     * 【邀请家庭成员】邀请入的家庭id
     * 【接受邀请，回复邀请】填邀请码
     */
    private String familyInviteId;

    public String getEmail() {
        return email;
    }

    public String getFamilyInviteId() {
        return familyInviteId;
    }

    public String getFamilyJoinId() {
        return familyJoinId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getInviteFamilyId() {
        return inviteFamilyId;
    }

    public String getInviteUserId() {
        return inviteUserId;
    }

    @Override
    public String getMsgKey() {
        // For example, type 35 with familyJoinId "j9" gives the key "j9", and type 31 returns
        // familyInviteId instead.
        if (getInfoType() == 35) {
            return getFamilyJoinId();
        } else if(getInfoType()==31){
            return getFamilyInviteId();
        }else{
            return super.getMsgKey();
        }
    }

    public String getPhone() {
        return phone;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonData = getJsonObjectData();
        if (jsonData != null) {
            setPhone(jsonData.optString("phone"));
            setEmail(jsonData.optString("email"));
            // The payload "familyId" goes into inviteFamilyId, and for type 75 it also becomes the
            // inherited family id.
            setInviteFamilyId(jsonData.optString("familyId"));
            setInviteUserId(jsonData.optString("userId"));
            setFamilyName(jsonData.optString("familyName"));
            setUserName(jsonData.optString("userName"));
            setFamilyInviteId(jsonData.optString("familyInviteId"));
            setFamilyJoinId(jsonData.optString("familyJoinId"));
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setShowDialogActivityUrl("com.zenlavex.homemate.user.family.FamilyInviteDialogActivity");
            setShowDialogAfterEnterApp(true);
            setShowDialogOnApp(true);
            // Type 75 scopes the message to the family in the payload; every other type uses the
            // family current when the push is processed.
            if(getInfoType()==75){
                setFamilyId(jsonData.optString("familyId"));
            }else{
                setFamilyId(FamilyHelper.getCurrentFamilyId());
            }
        }
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFamilyInviteId(String familyInviteId) {
        this.familyInviteId = familyInviteId;
    }

    public void setFamilyJoinId(String familyJoinId) {
        this.familyJoinId = familyJoinId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setInviteFamilyId(String inviteFamilyId) {
        this.inviteFamilyId = inviteFamilyId;
    }

    public void setInviteUserId(String inviteUserId) {
        this.inviteUserId = inviteUserId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "FamilyInvitePushMsg{" +
                "phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", inviteFamilyId='" + inviteFamilyId + '\'' +
                ", familyJoinId='" + familyJoinId + '\'' +
                ", inviteUserId='" + inviteUserId + '\'' +
                ", familyName='" + familyName + '\'' +
                ", userName='" + userName + '\'' +
                ", familyInviteId='" + familyInviteId + "'" +
                log() +
                "} ";
    }
}
