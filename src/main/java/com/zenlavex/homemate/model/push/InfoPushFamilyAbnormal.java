/*
 * Models a family abnormal push that is shown as a dialog. processData copies the family id from
 * the base fields and the contact and result details from the JSON payload into public fields. It
 * then turns on a notification and a dialog, both inside the app and after entering it. equals and
 * hashCode use only these parsed fields, so two messages with different message ids but the same
 * parsed values are equal.
 */
package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;

import java.util.Objects;

import org.json.JSONObject;

/**
 * @Description: 家庭异常
 */

public class InfoPushFamilyAbnormal extends InfoPushPropertyReportInfo {
    /**
     * These public fields are separate from the base class's private fields of the same names.
     * getUserId and getFamilyId still return the base values, not these.
     */
    public String familyId;
    public String phone;
    public String familyName;
    public String userName;
    public String userId;
    public String email;
    public int result;
    public int count;

    /**
     * Any non-empty argument list suppresses the after-entry dialog. With no arguments, or a null
     * array, the flag from processData is returned, which is true after processData has run.
     */
    @Override
    public boolean isShowDialogAfterEnterApp(String... args) {
        if (args != null && args.length > 0) {
            return false;
        }
        return super.isShowDialogAfterEnterApp();
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        // Copied from the base field rather than the payload, unlike userId and the others below.
        familyId = getFamilyId();
        if (jsonObject != null) {
            phone = jsonObject.optString("phone");
            familyName = jsonObject.optString("familyName");
            userName = jsonObject.optString("userName");
            userId = jsonObject.optString("userId");
            email = jsonObject.optString("email");
            result = jsonObject.optInt("result");
            // optInt gives 0 for missing keys. count is parsed but left out of equals and
            // hashCode, so two pushes that differ only in count, say 1 and 3, are equal.
            count = jsonObject.optInt("count");
        }
        setNotification(true);
        setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
        setShowDialogActivityUrl("com.zenlavex.homemate.device.manage.FamilyAbnormalDialogActivity");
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
        InfoPushFamilyAbnormal that = (InfoPushFamilyAbnormal) o;
        return result == that.result
                && Objects.equals(familyId, that.familyId)
                && Objects.equals(phone, that.phone)
                && Objects.equals(familyName, that.familyName)
                && Objects.equals(userName, that.userName)
                && Objects.equals(userId, that.userId)
                && Objects.equals(email, that.email);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, which keeps equal objects at equal hash
        // codes.
        return Objects.hash(familyId, phone, familyName, userName, userId, email, result);
    }

}
