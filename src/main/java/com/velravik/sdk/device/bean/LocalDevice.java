package com.velravik.sdk.device.bean;

/**
 * A device found by the LAN search.
 */
public class LocalDevice {
    private String device_id;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
