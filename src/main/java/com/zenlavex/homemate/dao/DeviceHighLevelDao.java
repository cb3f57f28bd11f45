package com.zenlavex.homemate.dao;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.DeviceSetting;

/**
 * Level setting of lights that need one before they can join a group (ProductManager
 * isHighLevelRequired): it is kept as the device setting "highLevel".
 */
public class DeviceHighLevelDao {
    public static final String PARAM_HIGH_LEVEL = "highLevel";
    private static final DeviceHighLevelDao instance = new DeviceHighLevelDao();

    public static DeviceHighLevelDao getInstance() {
        return instance;
    }

    /**
     * True when the device has a non-empty level setting.
     */
    public boolean isHighLevelSet(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        DeviceSetting setting = DeviceSettingDao.getInstance().getSetting(deviceId, PARAM_HIGH_LEVEL);
        return setting != null && !TextUtils.isEmpty(setting.getParamValue());
    }
}
