/*
 * Models a push that requests family share permission. processData parses the requester and family
 * details from the JSON payload into public fields. It routes the message to a dialog shown both
 * inside the app and after entering it, and the notification opens the main screen. Equality
 * covers only these parsed fields.
 */
package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;

import java.util.Objects;

import org.json.JSONObject;

/**
 * @description 家庭分享权限请求推送
 */
public class InfoPushRequestFamilyAuth extends InfoPushPropertyReportInfo {

    /**
     * Read from the payload's familyId key, not from the base getFamilyId, and kept apart from the
     * base class's private field of the same name.
     */
    public String familyId;
    public String phone;
    public String familyName;
    public String userName;
    public String transferId;
    public String userId;
    public String email;

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            // optString leaves each field as "" when its key is missing. When the payload fails to
            // parse, the fields keep their earlier values, which are null for a new object.
            familyId = jsonObject.optString("familyId");
            phone = jsonObject.optString("phone");
            familyName = jsonObject.optString("familyName");
            userName = jsonObject.optString("userName");
            transferId = jsonObject.optString("transferId");
            userId = jsonObject.optString("userId");
            email = jsonObject.optString("email");
        }
        setNotification(true);
        // The message target is blank; the request is carried by the dialog activity set below.
        setMsgActivityUrl("");
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
        setShowDialogActivityUrl("com.zenlavex.homemate.device.manage.FamilyAuthDialogActivity");
        setShowDialogAfterEnterApp(true);
        setShowDialogOnApp(true);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        InfoPushRequestFamilyAuth that = (InfoPushRequestFamilyAuth) o;
        // Base fields such as messageId are not compared, so two requests with identical payload
        // fields but different message ids are equal. Unlike the family abnormal push, transferId
        // is part of the comparison here.
        return Objects.equals(familyId, that.familyId)
                && Objects.equals(phone, that.phone)
                && Objects.equals(familyName, that.familyName)
                && Objects.equals(userName, that.userName)
                && Objects.equals(transferId, that.transferId)
                && Objects.equals(userId, that.userId)
                && Objects.equals(email, that.email);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, including transferId.
        return Objects.hash(familyId, phone, familyName, userName, transferId, userId, email);
    }
}
