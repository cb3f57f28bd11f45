/*
 * Battery reading of one device: color, quality, standby power and work power, all written through
 * setters only.
 */
package com.velravik.lowpower;

public class BatteryStatus {
    private int color;
    private String deviceId;
    private Integer quality;
    private int standbyPower;
    private int workPower;
    public void setColor(int color) {
        this.color = color;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    /**
     * Two quality overloads exist: setQuality(null) picks this Integer one and stores null, while
     * an int argument picks the one below and is boxed.
     */
    public void setQuality(Integer integer) {
        this.quality = integer;
    }
    public void setQuality(int quality) {
        this.quality = quality;
    }
    public void setStandbyPower(int standbyPower) {
        this.standbyPower = standbyPower;
    }
    public void setWorkPower(int workPower) {
        this.workPower = workPower;
    }
}
