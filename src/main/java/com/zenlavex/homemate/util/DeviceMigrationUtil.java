/*
 * Helpers for the data-migration flow. isInDataMigration reports whether either migration activity
 * is on the activity stack. isSpecialDevice accepts devices that pass the MixPad guard check, or
 * whose model has a flag of 6 or 17 in DeviceDescDao.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDescDao;

/**
 * 设备迁移中的一些工具和方法
 */
public class DeviceMigrationUtil {

    public static boolean isInDataMigration() {
        return ActivityStackManager.getInstance().containsActivity("com.zenlavex.homemate.device.datamigration.DataMigrationSelectHubActivity")
                || ActivityStackManager.getInstance().containsActivity("com.zenlavex.homemate.device.datamigration.DataMigrationActivity");
    }

    public static boolean isSpecialDevice(Device device) {
        // A null device never counts as special.
        if (device == null) {
            return false;
        }
        if (ProductManager.getInstance().isMixpadGuard(device)) {
            return true;
        }
        String modelId = device.getModel();
        // The guard check returns first, so DeviceDescDao is queried only for other devices.
        int flag = new DeviceDescDao().getDeviceFlag(modelId);
        return flag == 6
                || flag == 17;
    }
}
