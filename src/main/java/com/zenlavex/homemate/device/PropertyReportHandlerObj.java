package com.zenlavex.homemate.device;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

/**
 * A property report of a device, carried in a Handler message so the controllers can deliver it
 * later (delayed and de-duplicated) on the main thread.
 */
public class PropertyReportHandlerObj {
    private Device device;
    private DeviceStatus deviceStatus;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
