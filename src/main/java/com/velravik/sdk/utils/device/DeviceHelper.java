package com.velravik.sdk.utils.device;

import com.velravik.sdk.platform.entity.device.Device;

public class DeviceHelper {
    public Object isDvrOrNvr(Device device) {
        return null;
    }
    public boolean isEapilDevice(Device device) {
        return false;
    }
    public boolean isFishDevice(Device device) {
        return false;
    }
    public boolean isIpc(Device device) {
        return false;
    }
    public boolean isMyDevice(Device device) {
        return false;
    }
    public boolean isSubDevice(Device device) {
        return false;
    }
}
