/*
 * Ties a device id to a family id and a user id as a BaseBo bean; the accessors store and return
 * the strings unchanged, and the class has no ordering field of its own.
 */
package com.zenlavex.homemate.bo;

public class LocalSecuritySort extends BaseBo {
    private String familyId;
    private String userId;
    private String deviceId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
