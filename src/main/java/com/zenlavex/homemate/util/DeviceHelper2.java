package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceSettingDao;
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

    /**
     * A distribution-box channel on endpoint 0 has no circuit assigned to it yet (the box's DAO only
     * counts endpoints above 0 as valid).
     */
    public static boolean isUnassignedChannel(Device device) {
        return device != null && device.getEndpoint() == 0;
    }

    /**
     * Channels of a type 64 distribution box; they share the box's extAddr.
     */
    public static boolean isBoxChannel(Device device) {
        return device != null && device.getDeviceType() == 64;
    }

    /**
     * Power-off from the phone is forbidden when the device's "enable_shutdown" setting (written by
     * DistributionBoxShutdownSetting) is on.
     */
    public static boolean isPowerOffForbidden(Device device) {
        if (device == null) {
            return false;
        }
        DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "enable_shutdown");
        return setting != null && setting.isEnable();
    }

    /**
     * Whether the phone is kept from switching the distribution box channel off (its
     * "enable_shutdown" setting, saved by DistributionBoxShutdownSetting). A device without the
     * setting is not locked.
     */
    public static boolean isShutdownActive(Device device) {
        if (device == null) {
            return false;
        }
        DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "enable_shutdown");
        return setting != null && setting.isEnable();
    }

    /**
     * The default (first) endpoint of a multi-endpoint device is 1.
     */
    public static boolean isPrimaryEndpoint(Device device) {
        return device != null && device.getEndpoint() == 1;
    }

    public static boolean isEndpointBelowDefault(Device device) {
        return device != null && device.getEndpoint() < 1;
    }

    public static boolean isEndpointAboveDefault(Device device) {
        return device != null && device.getEndpoint() > 1;
    }

    /**
     * Devices reached through a gateway (not Wi-Fi devices of their own).
     */
    public static boolean isSubDevice(Device device) {
        return device != null && !ProductManager.isWifiDevice(device);
    }

    /**
     * A reading in tenths shown with one decimal, e.g. 2205 gives "220.5".
     */
    public static String formatOneDecimal(int value) {
        return String.format(java.util.Locale.ENGLISH, "%.1f", value / 10f);
    }

    /**
     * A power reading in tenths of a watt, shown with one decimal.
     */
    public static String formatPower(int value) {
        return formatOneDecimal(value);
    }

    /**
     * A reading in thousandths shown in whole units with one decimal, e.g. 16500 gives "16.5".
     */
    public static String formatKilo(int value) {
        return String.format(java.util.Locale.ENGLISH, "%.1f", value / 1000f);
    }

    /**
     * The cached readings of a distribution-box channel (see DistributionBoxDao.findByDeviceId).
     */
    public static com.zenlavex.homemate.bo.DistributionBoxCacheData getDistributionBoxCacheData(String deviceId) {
        return com.zenlavex.homemate.dao.DistributionBoxDao.getInstance().findByDeviceId(deviceId);
    }
}
