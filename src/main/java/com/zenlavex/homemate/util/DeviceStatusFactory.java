package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

/**
 * Status records for devices that have none stored yet.
 */
public class DeviceStatusFactory {

    /**
     * An online status of the device with all values 0.
     */
    public static DeviceStatus createDefaultStatus(Device device) {
        DeviceStatus status = new DeviceStatus();
        if (device != null) {
            status.setDeviceId(device.getDeviceId());
            status.setUid(device.getUid());
        }
        status.setOnline(1);
        return status;
    }
}
