/*
 * Mutable bean that pairs a device id and a channel number with that channel's CloudState.
 */
package com.velravik.sdk.platform.entity.cloud;

import com.velravik.sdk.platform.constant.cloud.CloudState;

/**
 * The cloud-service state of one device channel.
 */
public class CloudStateInfo {
    private String deviceId;
    private int channel;
    /**
     * Null until set. CloudState.getCloudState never returns null, so filling this field through
     * that lookup gives NOT_OPEN for unknown codes.
     */
    private CloudState cloudState;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public CloudState getCloudState() {
        return cloudState;
    }

    public void setCloudState(CloudState cloudState) {
        this.cloudState = cloudState;
    }
}
