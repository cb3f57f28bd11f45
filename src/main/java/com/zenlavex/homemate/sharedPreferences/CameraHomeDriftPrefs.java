/*
 * Keeps one boolean per camera deviceId recording whether the home-drift prompt was shown. The
 * flag is stored through the inherited helpers under concatKey(deviceId, "is_home_drift").
 * Clearing removes the key asynchronously, after which reads fall back to false.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

/**
 * Per-device flag keyed by concatKey(deviceId, "is_home_drift").
 */
public class CameraHomeDriftPrefs extends SharedPreferencesUtil {
    private static final String homeDriftKey = "is_home_drift";

    public static void clearCameraHomeDrift(String deviceId) {
        MyLogger.ylog().i("clearCameraHomeDrift: " + deviceId);
        removeKeyAsync(concatKey(deviceId, homeDriftKey));
    }

    public static boolean isCameraHomeDriftShown(String deviceId) {
        // False both when the flag was never set and once clearCameraHomeDrift has removed it.
        boolean isShow = getBoolean2(concatKey(deviceId, homeDriftKey), false);
        MyLogger.kLog().d("deviceId:" + deviceId + ",isShow:" + isShow);
        return isShow;
    }

    public static void setCameraHomeDriftShown(String deviceId, boolean isShow) {
        MyLogger.kLog().d("deviceId:" + deviceId + ",isShow:" + isShow);
        putBoolean(concatKey(deviceId, homeDriftKey), isShow);
    }
}
