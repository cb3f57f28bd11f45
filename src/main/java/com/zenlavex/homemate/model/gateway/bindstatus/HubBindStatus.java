/*
 * Holds one hub's server-side binding (user, family, bind id, account type) and classifies it
 * against the signed-in user and the current family. The static getBindStatus returns 0 when there
 * is no owner or the account type is 1. It returns 2 when the current user owns the hub in another
 * family, 1 when another user owns it in another family, 4 when its family is the current one, and
 * 5 otherwise. The instance form applies this only to successful queries.
 */
package com.zenlavex.homemate.model.gateway.bindstatus;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;

public class HubBindStatus implements Serializable {

    private String familyId;
    private String userId;
    private String uid;
    private String bindId;
    private int accountType;
    /**
     * Filled by BindStatusQuery from the searched gateway; toString leaves it out.
     */
    public String version;
    /**
     * Starts as true, but Java serialization skips transient fields, so a deserialized instance
     * reads false and its getBindStatus() returns 5.
     */
    private transient boolean success = true;

    /**
     * Branches are tried in order. With current user u1 and current family f1, a hub bound to user
     * u2 in family f1 fails the first two tests because the families match, so it returns 4; the
     * same hub in family f2 returns 1. With no current user id, only the family test can give 4,
     * and anything else gives 5.
     */
    public static int getBindStatus(String userId, String familyId, int accountType) {
        String currentUserId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        String currentFamilyId = FamilyHelper.getCurrentFamilyId();
        if ((TextUtils.isEmpty(userId) && TextUtils.isEmpty(familyId)) || accountType == 1) {
            return 0;
        } else {
            if (!TextUtils.isEmpty(currentUserId) && StringUtil2.isEqual(currentUserId, userId) && !StringUtil2.isEqual(currentFamilyId, familyId)) {
                //被移交的用户
                return 2;
            } else if (!TextUtils.isEmpty(currentUserId) && !StringUtil2.isEqual(currentUserId, userId) && !StringUtil2.isEqual(currentFamilyId, familyId)) {
                //完全第三方绑定;只能搜索到
                return 1;
            } else if (!TextUtils.isEmpty(familyId) && StringUtil2.isEqual(familyId, currentFamilyId)) {
                // 已绑定
                return 4;
            } else {
                return 5;
            }
        }
    }

    public int getAccountType() {
        return accountType;
    }

    public String getBindId() {
        return bindId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "HubBindStatus{" +
                "familyId='" + familyId + '\'' +
                ", userId='" + userId + '\'' +
                ", uid='" + uid + '\'' +
                ", bindId='" + bindId + '\'' +
                ", accountType=" + accountType +
                ", isSuccess=" + success +
                '}';
    }


    /**
     * An unsuccessful query yields 5 without looking at the account fields.
     */
    public int getBindStatus() {
        return isSuccess() ? getBindStatus(userId, familyId, accountType) : 5;
    }
}
