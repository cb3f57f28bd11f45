package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;

/**
 * Smart distribution box helpers.
 */
public class DistributionBoxUtil {

    /**
     * Sub distribution boxes (type 500, as in ProductManager.isMultipleMainDevice) share the box's
     * extAddr.
     */
    public static boolean isAllSunDistributionBox(Device device) {
        return device != null && device.getDeviceType() == 500;
    }
}
