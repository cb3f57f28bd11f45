/*
 * Pairs a device id and its Device object with cloud service details (a UserCloudInfo and a
 * CloudDetailState) and a used flag, through plain getters and setters. Every field starts as null
 * or false until it is set. Nothing here checks that deviceId matches the Device.
 */
package com.velravik.cloud;

import com.velravik.sdk.platform.entity.cloud.UserCloudInfo;
import com.velravik.sdk.platform.entity.device.Device;

public class DeviceCloudInfo {

    private String deviceId;
    private Device device;
    private CloudDetailState cloudState;

    private UserCloudInfo cloudInfo;
    /**
     * Defaults to false; only setUsed changes it.
     */
    private boolean isUsed;

    public UserCloudInfo getCloudInfo() {
        return cloudInfo;
    }

    public CloudDetailState getCloudState() {
        return cloudState;
    }

    public Device getDevice() {
        return device;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setCloudInfo(UserCloudInfo cloudInfo) {
        this.cloudInfo = cloudInfo;
    }

    public void setCloudState(CloudDetailState cloudState) {
        this.cloudState = cloudState;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }

    public void update(DeviceCloudInfo update) {

    }
}
