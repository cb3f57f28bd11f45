/*
 * Holds a device id plus six int status values for that device in a mutable BaseBo bean whose
 * setters store any int without range checks.
 */
package com.zenlavex.homemate.bo;

public class SensorEvent extends BaseBo {
    private String deviceId;
    /**
     * Every status field defaults to 0, so a freshly built object reads as all zeros until each
     * setter is called.
     */
    private int powerStatus;
    private int deviceStatus;
    private int muteStatus;
    private int voiceStatus;
    /**
     * Int level with no bounds enforced here; any limit on its range belongs to the callers.
     */
    private int brightness;
    private int alarmLevel;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(int powerStatus) {
        this.powerStatus = powerStatus;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(int muteStatus) {
        this.muteStatus = muteStatus;
    }

    public int getVoiceStatus() {
        return voiceStatus;
    }

    public void setVoiceStatus(int voiceStatus) {
        this.voiceStatus = voiceStatus;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }
}
