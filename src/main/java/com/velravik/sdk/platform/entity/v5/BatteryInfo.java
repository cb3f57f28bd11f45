/*
 * Holds a device's battery readings behind getters only. The class has no setters and no
 * constructor arguments, so outside code can only read its values.
 */
package com.velravik.sdk.platform.entity.v5;

public class BatteryInfo {
    private int batteryFree;
    private int batterySize;
    private String deviceId;
    private int standbyPower;
    private int updateTime;
    private int workPower;
    public int getBatteryFree() {
        return batteryFree;
    }
    public int getBatterySize() {
        return batterySize;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public int getStandbyPower() {
        return standbyPower;
    }
    public int getUpdateTime() {
        return updateTime;
    }
    public int getWorkPower() {
        return workPower;
    }
}
