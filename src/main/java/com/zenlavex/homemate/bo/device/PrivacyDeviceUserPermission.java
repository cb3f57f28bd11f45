/*
 * Holds one user's authorization state for a device within a family as a serializable bean with
 * plain getters and setters. isEnable turns the numeric authType into a boolean.
 */
package com.zenlavex.homemate.bo.device;

import java.io.Serializable;

/**
 * 私钥设备用户授量授权情况
 */
public class PrivacyDeviceUserPermission implements Serializable {
    private String familyId;
    private String userId;
    private String deviceId;
    private int authType;//授权状态 0:无授权 1:有授权
    /**
     * nowTime and effectiveTime are only stored and returned; nothing in this class compares them.
     */
    private long nowTime;
    private long effectiveTime;

    public int getAuthType() {
        return authType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public String getFamilyId() {
        return familyId;
    }

    public long getNowTime() {
        return nowTime;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 授权状态,true:有授权，false:无授权
     */
    public boolean isEnable() {
        // Only 1 counts as authorized. 0, and any other value such as 2 or -1, gives false.
        return authType == 1;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, with the string fields quoted.
        return "PrivacyDeviceUserPermission{" +
                "familyId='" + familyId + '\'' +
                ", userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", authType=" + authType +
                ", nowTime=" + nowTime +
                ", effectiveTime=" + effectiveTime +
                '}';
    }
}
