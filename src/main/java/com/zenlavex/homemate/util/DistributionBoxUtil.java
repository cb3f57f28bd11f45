package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DistributionBoxDao;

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

    /**
     * A channel of a distribution box: an endpoint above 1 of a type 64 box, above 0 of a type 104
     * box (the endpoints DistributionBoxActivity lists, and DistributionBoxDao.getValidDeviceIds
     * accepts).
     */
    public static boolean isSunDistributionBox(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 64) {
            return device.getEndpoint() > 1;
        }
        return device.getDeviceType() == 104 && device.getEndpoint() > 0;
    }

    /**
     * A type 64 channel whose mains voltage is 0 (nothing cached above 0): it cannot be switched.
     */
    public static boolean isUnableSunDistributionBox(Device device) {
        return isSunDistributionBox(device) && device.getDeviceType() == 64
                && !DistributionBoxDao.getInstance().hasCacheData(device.getDeviceId(), device.getExtAddr());
    }
}
