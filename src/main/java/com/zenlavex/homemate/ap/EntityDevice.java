package com.zenlavex.homemate.ap;

import java.io.Serializable;

/**
 * The device answering in AP mode (the get-device reply): its name, MAC, model id, uid, firmware
 * versions and state (1 = connected to the router). Gson fills the fields by their JSON keys, and
 * the bean is passed between screens as a Serializable extra.
 */
public class EntityDevice implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceName;
    private String mac;
    private String modelId;
    private String uid;
    private String hardwareVersion;
    private String softwareVersion;
    private int deviceState;

    public EntityDevice() {
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    @Override
    public String toString() {
        return "EntityDevice{deviceName='" + deviceName + "', mac='" + mac + "', modelId='" + modelId
                + "', uid='" + uid + "', deviceState=" + deviceState + '}';
    }
}
