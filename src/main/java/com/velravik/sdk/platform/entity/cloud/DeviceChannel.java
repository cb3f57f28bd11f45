package com.velravik.sdk.platform.entity.cloud;

/**
 * One channel of a device, as the cloud requests name it.
 */
public class DeviceChannel {
    private String deviceId;
    private int channel;

    public DeviceChannel() {
    }

    public DeviceChannel(String deviceId, int channel) {
        this.deviceId = deviceId;
        this.channel = channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannel() {
        return channel;
    }
}
