/*
 * A single shared instance for the deviceExtra table; its one operation deletes every row stored
 * for a device id on BaseDao2's shared connection, holding
 * HomemateDatabaseHelper.TRANSACTION_LOCK.
 */
package com.zenlavex.homemate.dao;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

/**
 * The "deviceExtra" table: extra data kept per device.
 */
public class DeviceExtraDao extends BaseDao2 {
    private static DeviceExtraDao instance = new DeviceExtraDao();

    private DeviceExtraDao() {
        tableName = "deviceExtra";
    }

    public static DeviceExtraDao getInstance() {
        return instance;
    }

    public void deleteByDeviceId(String deviceId) {
        // A null id returns before the lock is taken, and database errors are only logged.
        if (deviceId == null) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                getDatabase().delete(tableName, "deviceId = ?", new String[]{deviceId});
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }
}
