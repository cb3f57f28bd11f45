package com.velravik.video.sdk.platform.entity;

/**
 * A device of the user's platform account, known by its platform device id (the camera's uid in the
 * app).
 */
public class Device {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
