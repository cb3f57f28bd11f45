/*
 * Holds a device's current status values, Wi-Fi strength, light state, siren timeout, RGB light
 * state and SIM index, all as ints with plain accessors.
 */
package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class RefreshInfo {
    /**
     * Every field here defaults to 0 when unset, so a 0 may be a real reading or a value that
     * never arrived.
     */
    private int wifiStrength;
    private int lightStatus;
    private int sirenTimeout;
    private int rgbLightStatus;
    private int simIndex;

    public int getWifiStrength() {
        return wifiStrength;
    }

    public void setWifiStrength(int wifiStrength) {
        this.wifiStrength = wifiStrength;
    }

    public int getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(int lightStatus) {
        this.lightStatus = lightStatus;
    }

    public int getSirenTimeout() {
        return sirenTimeout;
    }

    public void setSirenTimeout(int sirenTimeout) {
        this.sirenTimeout = sirenTimeout;
    }

    public int getRgbLightStatus() {
        return rgbLightStatus;
    }

    public void setRgbLightStatus(int rgbLightStatus) {
        this.rgbLightStatus = rgbLightStatus;
    }

    public int getSimIndex() {
        return simIndex;
    }

    public void setSimIndex(int simIndex) {
        this.simIndex = simIndex;
    }
}
