package com.velravik.sdk.utils.device;

import com.velravik.sdk.platform.entity.device.Device;

public class DeviceFeatureHelper {
    public boolean isSingleConnection(Device device) {
        return false;
    }
    public boolean isSupportBattery(Device device) {
        return false;
    }
    public boolean isSupportCloud(Device device) {
        return false;
    }
    public boolean isSupportSD(Device device) {
        return false;
    }
    public boolean isSupportSpeaker(Device device) {
        return false;
    }
    public boolean isSuspend(Device device) {
        return false;
    }
}
