/*
 * Eagerly created singleton that exposes save for DevicePower records through getInstance.
 */
package com.zenlavex.homemate.dao;

import com.zenlavex.homemate.model.power.DevicePower;

public class DevicePowerDao {
    private static DevicePowerDao INSTANCE = new DevicePowerDao();

    private DevicePowerDao() {
    }

    public static DevicePowerDao getInstance() {
        return INSTANCE;
    }


    public void save(DevicePower devicePower) {
    }
}
