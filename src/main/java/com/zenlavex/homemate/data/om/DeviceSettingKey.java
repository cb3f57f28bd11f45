package com.zenlavex.homemate.data.om;

/**
 * paramId of device settings sent as DeviceSetting JSON (the lock's settings use the same
 * lower-case keys as PropertyRegistry, e.g. "remote_control", "start_time").
 */
public enum DeviceSettingKey {

    /**
     * 时区：{"zoneOffset": 秒, "dstOffset": 秒}
     */
    TIME_ZONE("time_zone");

    private final String key;

    DeviceSettingKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
