package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;

/**
 * Device state helpers read from the local status table.
 */
public class DeviceHelper2 {

    /**
     * A device is available when its stored status says online. No status counts as unavailable.
     */
    public static boolean isAvailable(Device device) {
        if (device == null) {
            return false;
        }
        DeviceStatus status = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
        return status != null && status.isOnline();
    }
}
