/*
 * Holds a device id and four readings, all as strings, in a mutable BaseBo bean with plain
 * accessors.
 */
package com.zenlavex.homemate.bo;

/**
 * Latest real-time readings of a device, from the server table rStatus.
 */
public class RealTimeStatus extends BaseBo {
    private String deviceId;
    /**
     * Readings are stored as text exactly as set, with no numeric parsing, unit conversion or
     * range check here; callers that compute with them must parse them and handle null themselves.
     */
    private String power;
    private String voltage;
    private String current;
    private String energy;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }
}
