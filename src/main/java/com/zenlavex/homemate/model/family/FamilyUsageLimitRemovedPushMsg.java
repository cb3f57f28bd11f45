/*
 * Push message reporting that a family's usage time limit has been removed. It overrides the
 * inherited family id and user id accessors with its own fields, so any base code that calls them
 * sees the payload values. processData returns at once when there is no payload, leaving every
 * field null. Otherwise it fills the family, user and contact fields and captures the current
 * family for isSameFamily. The message key joins the info type and the family id.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description : 取消家庭使用期限推送 : 取消某个家庭的使用期限
 */
public class FamilyUsageLimitRemovedPushMsg extends InfoPushMsg implements Serializable {
    private String familyId;
    private String familyName;
    private String userId;
    private String userName;
    private String phone;
    private String email;

    public FamilyUsageLimitRemovedPushMsg() {
    }

    public String getEmail() {
        return email;
    }

    /**
     * Overridden so that base class code reading the family id gets this field, filled from the
     * payload.
     */
    @Override
    public String getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    @Override
    public String getMsgKey() {
        // For example, info type 7 with family "f1" gives "7_f1", so repeat pushes for one family
        // share a key.
        return getInfoType() + "_" + getFamilyId();
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public boolean isSameFamily() {
        // The current family is the one captured in processData, so this is meaningful only after
        // processing.
        return isSameFamily(getCurFamilyId(), getFamilyId());
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonData = getJsonObjectData();
        // With no payload, none of the URLs or dialog flags below are set.
        if (jsonData == null) return;
        setFamilyId(jsonData.optString("familyId"));
        setFamilyName(jsonData.optString("familyName"));
        setUserId(jsonData.optString("userId"));
        setUserName(jsonData.optString("userName"));
        setEmail(jsonData.optString("email"));
        setPhone(jsonData.optString("phone"));
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
        setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
        setShowDialogActivityUrl("com.zenlavex.homemate.common.infopush.PushDialogActivity");
        // Captured when the push is processed, so a later family switch does not change
        // isSameFamily's answer.
        setCurFamilyId(FamilyHelper.getCurrentFamilyId());
        setShowDialogAfterEnterApp(true);
        setShowDialogOnApp(true);
        closeSameMessageView();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "FamilyUsageLimitRemovedPushMsg{" +
                "familyId='" + familyId + '\'' +
                ", familyName='" + familyName + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
