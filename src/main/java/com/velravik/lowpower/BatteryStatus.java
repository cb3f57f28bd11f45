package com.velravik.lowpower;

public class BatteryStatus {
    private int color;
    private String deviceId;
    private Integer quality;
    private int standbyPower;
    private int workPower;
    public void setColor(int iValue) {
        this.color = iValue;
    }
    public void setDeviceId(String str) {
        this.deviceId = str;
    }
    public void setQuality(Integer integer) {
        this.quality = integer;
    }
    public void setQuality(int iValue) {
        this.quality = iValue;
    }
    public void setStandbyPower(int iValue) {
        this.standbyPower = iValue;
    }
    public void setWorkPower(int iValue) {
        this.workPower = iValue;
    }
}
