/*
 * Holds a device's power readings as strings, keyed by uid and deviceId. Only power can be read
 * back; the other fields have setters alone. QueryPowerEvent carries an instance as its payload.
 */
package com.zenlavex.homemate.model.power;

import java.io.Serializable;

public class DevicePower implements Serializable {
    private String uid;
    private String deviceId;
    private String power;
    private String powerFactor;
    private String current;
    private String voltage;

    public void setUid(String uid) {
        this.uid = uid;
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

    public void setPowerFactor(String powerFactor) {
        this.powerFactor = powerFactor;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }
}
