/*
 * Holds one int and six string values, each with a getter and setter that store and return it
 * unchanged. CameraInfo extends this class, so Gson fills these fields from the same JSON object
 * as the camera fields.
 */
package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class BaseDeviceInfo {
    /**
     * An int, so a missing key reads as 0, the same as a sent 0.
     */
    private int devTypeID;
    private String tp;
    /**
     * The string fields stay null when their key is absent, so callers check before comparing.
     */
    private String deviceID;
    private String snNum;
    private String wireConfigIp;
    private String deviceName;
    private String deviceIcon;

    public int getDevTypeID() {
        return devTypeID;
    }

    public void setDevTypeID(int devTypeID) {
        this.devTypeID = devTypeID;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getSnNum() {
        return snNum;
    }

    public void setSnNum(String snNum) {
        this.snNum = snNum;
    }

    public String getWireConfigIp() {
        return wireConfigIp;
    }

    public void setWireConfigIp(String wireConfigIp) {
        this.wireConfigIp = wireConfigIp;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }
}
