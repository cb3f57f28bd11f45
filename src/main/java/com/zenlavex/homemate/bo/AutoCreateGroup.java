/*
 * Pairs a device id with a device name in a plain bean; its toString prints only these two fields
 * and nothing from the superclass.
 */
package com.zenlavex.homemate.bo;

public class AutoCreateGroup extends BaseBo {
    public static final transient String ID = "id";
    private String deviceId;
    private String deviceName;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String toString() {
        return "AutoCreateGroup{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }
}
