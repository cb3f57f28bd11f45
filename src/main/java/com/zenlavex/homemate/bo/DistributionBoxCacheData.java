/*
 * Caches the latest electrical readings of one distribution-box device on top of BaseBo, keyed by
 * device id and extAddr. The readings are power, power factor, mains current and voltage, two
 * alarm masks, and current and voltage overload values. Each reading is a plain int with no
 * scaling or unit applied here, and each setter stores its value unchanged.
 */
package com.zenlavex.homemate.bo;

public class DistributionBoxCacheData extends BaseBo {
    private String deviceId;
    private String extAddr;
    /**
     * Unset readings stay 0, so a fresh object can't tell a missing reading from a real zero.
     */
    private int power;
    private int powerFactor;
    private int mainsCurrent;
    private int mainsVoltage;
    /**
     * Both mask fields are stored as given; this class neither combines nor interprets their bits.
     */
    private int mainsAlarmMask;
    private int alarmMask_16bit;
    private int currentOverload;
    private int voltageOverload;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getPowerFactor() {
        return powerFactor;
    }

    public void setPowerFactor(int powerFactor) {
        this.powerFactor = powerFactor;
    }

    public int getMainsCurrent() {
        return mainsCurrent;
    }

    public void setMainsCurrent(int mainsCurrent) {
        this.mainsCurrent = mainsCurrent;
    }

    public int getMainsVoltage() {
        return mainsVoltage;
    }

    public void setMainsVoltage(int mainsVoltage) {
        this.mainsVoltage = mainsVoltage;
    }

    public int getMainsAlarmMask() {
        return mainsAlarmMask;
    }

    public void setMainsAlarmMask(int mainsAlarmMask) {
        this.mainsAlarmMask = mainsAlarmMask;
    }

    public int getAlarmMask_16bit() {
        return alarmMask_16bit;
    }

    public void setAlarmMask_16bit(int alarmMask_16bit) {
        this.alarmMask_16bit = alarmMask_16bit;
    }

    public int getCurrentOverload() {
        return currentOverload;
    }

    public void setCurrentOverload(int currentOverload) {
        this.currentOverload = currentOverload;
    }

    public int getVoltageOverload() {
        return voltageOverload;
    }

    public void setVoltageOverload(int voltageOverload) {
        this.voltageOverload = voltageOverload;
    }
}
