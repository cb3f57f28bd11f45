package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;

/**
 * Rules on how device rows are handled.
 */
public class DeviceRuleUtil {

    /**
     * Sub distribution boxes share the box's extAddr, so they are deleted by deviceId.
     */
    public static boolean isDeleteByDeviceId(Device device) {
        return DistributionBoxUtil.isAllSunDistributionBox(device);
    }
}
