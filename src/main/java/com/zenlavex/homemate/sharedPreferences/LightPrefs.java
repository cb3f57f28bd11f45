/*
 * Stores per-device light settings through the inherited preference helpers, building each key
 * from the deviceId and a fixed suffix with concatKey. Each setting has its own default when
 * unset: delay off, delay time 5, light off, on/off time 5 and RGB display on. The boolean and int
 * pairs are stored separately, so enabling the delay does not change the stored delay time.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

public class LightPrefs extends SharedPreferencesUtil {

    private static final String lightOnOffKey = "light_on_off";
    private static final String lightOnOffTimeKey = "light_on_off_time";
    private static final String lightDelayKey = "light_delay";
    private static final String lightDelayTimeKey = "light_delay_time";
    private static final String rgbDisplayKey = "is_rgb_display";
    private static final int defaultDelayTime = 5;//默认值为5
    private static final int defaultOnOffTime = 5;//默认值为5

    public static boolean isLightDelayEnabled(String deviceId) {
        return getBoolean2(concatKey(deviceId, lightDelayKey), false);
    }

    public static int getLightDelayTime(String deviceId) {
        return getInt2(concatKey(deviceId, lightDelayTimeKey), defaultDelayTime);
    }

    public static boolean isLightOn(String deviceId) {
        return getBoolean2(concatKey(deviceId, lightOnOffKey), false);
    }

    public static int getLightOnOffTime(String deviceId) {
        return getInt2(concatKey(deviceId, lightOnOffTimeKey), defaultOnOffTime);
    }

    public static void setLightDelayEnabled(String deviceId, boolean lightDelay) {
        putBoolean(concatKey(deviceId, lightDelayKey), lightDelay);
    }

    public static void setLightDelayTime(String deviceId, int delayTime) {
        putInt(concatKey(deviceId, lightDelayTimeKey), delayTime);
    }

    public static void setLightOn(String deviceId, boolean lightOn) {
        putBoolean(concatKey(deviceId, lightOnOffKey), lightOn);
    }

    public static void setLightOnOffTime(String deviceId, int onOffTime) {
        putInt(concatKey(deviceId, lightOnOffTimeKey), onOffTime);
    }

    public static boolean isRgbDisplay(String deviceId) {
        // RGB display is the only setting here that defaults to true.
        return getBoolean2(concatKey(deviceId, rgbDisplayKey), true);
    }

    public static boolean setRgbDisplay(String deviceId, boolean display) {
        // Unlike the other setters here, this one hands back the boolean returned by putBoolean.
        return putBoolean(concatKey(deviceId, rgbDisplayKey), display);
    }

}
