/*
 * Serializable bean for one reported device, nested in AddDeviceReportInfo as its data. It carries
 * an int device ID, names, a host key, a serial number, a uuid and a changeTableSuccess flag, each
 * exposed through an unvalidated getter and setter.
 */
package com.zenlavex.fenrofen.device;

import java.io.Serializable;

public class FenrofenReportDevice implements Serializable {

    /**
     * Defaults to false until setChangeTableSuccess is called.
     */
    private boolean changeTableSuccess;
    /**
     * An int here, unlike the String device IDs that CameraInfoCache uses as keys.
     */
    private int deviceID;
    private String deviceName;
    private String deviceTypeName;
    /**
     * Stored and returned exactly as set, and null until assigned, like every String field here.
     */
    private String deviceTypeNameGray;
    private String hostKey;
    private String snNum;
    private String uuid;

    public int getDeviceID() {
        return deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDeviceTypeNameGray() {
        return deviceTypeNameGray;
    }

    public String getHostKey() {
        return hostKey;
    }

    public String getSnNum() {
        return snNum;
    }

    public String getUuid() {
        return uuid;
    }


    public boolean isChangeTableSuccess() {
        return changeTableSuccess;
    }

    public void setChangeTableSuccess(boolean changeTableSuccess) {
        this.changeTableSuccess = changeTableSuccess;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setDeviceTypeNameGray(String deviceTypeNameGray) {
        this.deviceTypeNameGray = deviceTypeNameGray;
    }

    public void setHostKey(String hostKey) {
        this.hostKey = hostKey;
    }

    public void setSnNum(String snNum) {
        this.snNum = snNum;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
