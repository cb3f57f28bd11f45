/*
 * Stores per-device RGB light options through the inherited BaseCache helpers, each under a key
 * made by getKey from the device id and a fixed name. Each setting has a paired setter and getter,
 * and each getter supplies its own default when nothing was saved: the recommendation display flag
 * defaults to true, the on-off and delay flags to false, and both times to 5.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

/**
 * RGB设备本地数据存储类
 */

public class RgbwCache extends BaseCache {
    /**
     * RGB推荐列表是否显示
     */
    private static final String IS_RGB_DISPLAY = "is_rgb_display";

    public static boolean isRgbDisplay(String deviceId) {
        return getBoolean(getKey(deviceId, IS_RGB_DISPLAY), true);
    }

    /**
     * Returns whatever putBoolean reports for the write, unlike the other setters here, which
     * discard it.
     */
    public static boolean setRgbDisplay(String deviceId, boolean isDisplay) {
        return putBoolean(getKey(deviceId, IS_RGB_DISPLAY), isDisplay);
    }

    private static final String LIGHT_ON_OFF = "light_on_off";
    private static final String LIGHT_ON_OFF_TIME = "light_on_off_time";
    /**
     * Used when no on-off time was saved for the device; per the setter's comment the unit is
     * seconds.
     */
    private static final int LIGHT_ON_OFF_TIME_DEFAULT = 5;

    /**
     * 保存RGB开机状态（开机/上一次的状态）
     *
     * @param deviceId
     * @param onOff
     */
    public static void setOnOff(String deviceId, boolean onOff) {
        putBoolean(getKey(deviceId, LIGHT_ON_OFF), onOff);
    }

    public static boolean getOnOff(String deviceId) {
        return getBoolean(getKey(deviceId, LIGHT_ON_OFF), false);
    }

    /**
     * 保存RGB开机状态后，显示时间（默认5秒）  多设备时间应该不同，只保存到本地  设置/保存/获取
     *
     * @param deviceId
     * @param time     时间单位为秒
     */
    public static void setOnOffTime(String deviceId, int time) {
        putInt(getKey(deviceId, LIGHT_ON_OFF_TIME), time);
    }

    public static int getOnOffTime(String deviceId) {
        return getInt(getKey(deviceId, LIGHT_ON_OFF_TIME), LIGHT_ON_OFF_TIME_DEFAULT);
    }

    private static final String LIGHT_DELAY = "light_delay";
    private static final String LIGHT_DELAY_TIME = "light_delay_time";
    /**
     * Default for the delay time when none was saved for the device, also in seconds.
     */
    private static final int LIGHT_DELAY_TIME_DEFAULT = 5;


    /**
     * 保存延时状态  多设备延时状态应该不同，只保存到本地  设置/保存/获取
     *
     * @param deviceId
     * @param onOff
     */
    public static void setDalay(String deviceId, boolean onOff) {
        putBoolean(getKey(deviceId, LIGHT_DELAY), onOff);
    }

    public static boolean getDalay(String deviceId) {
        return getBoolean(getKey(deviceId, LIGHT_DELAY), false);
    }

    /**
     * 保存关机后的延时（默认5秒）  多设备延时时间应该不同，只保存到本地  设置/保存/获取
     *
     * @param deviceId
     * @param time 时间单位为秒
     */
    public static void setDalayTime(String deviceId, int time) {
        putInt(getKey(deviceId, LIGHT_DELAY_TIME), time);
    }

    public static int getDalayTime(String deviceId) {
        return getInt(getKey(deviceId, LIGHT_DELAY_TIME), LIGHT_DELAY_TIME_DEFAULT);
    }
}
