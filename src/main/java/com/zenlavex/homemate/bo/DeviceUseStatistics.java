/*
 * Holds one device's usage score for a user in a family on top of BaseBo. The full constructor
 * sets every field at once, with the uid going to the superclass. After that only integral can
 * change.
 */
package com.zenlavex.homemate.bo;

public class DeviceUseStatistics extends BaseBo {
    private int integral;
    private String familyId;
    private String userId;
    private String deviceId;
    private String deviceName;
    private int deviceType;

    public DeviceUseStatistics() {
    }

    /**
     * Parameter order is familyId, userId, uid, deviceId, then integral, deviceType, deviceName.
     * Several adjacent strings can be swapped without a compile error.
     */
    public DeviceUseStatistics(String familyId, String userId, String uid, String deviceId, int integral, int deviceType, String deviceName) {
        this.familyId = familyId;
        this.userId = userId;
        // uid is held by the superclass, so it is assigned through the inherited setter rather
        // than a field here.
        setUid(uid);
        this.deviceId = deviceId;
        this.integral = integral;
        this.deviceType = deviceType;
        this.deviceName = deviceName;
    }
    public int getIntegral() {
        return integral;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
