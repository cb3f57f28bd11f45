/*
 * Stores a per-device boolean "home drift" flag under a key built from the deviceId, defaulting to
 * false, and logs the deviceId and value on each read and write.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

public class CameraCache extends BaseCache{
    private static final String IS_HOME_DRIFT ="is_home_drift";

    /**
     * Each call overwrites the previous flag for the same deviceId.
     */
    public static void setCameraHomeDrift(String deviceId, boolean isShow){
        MyLogger.kLog().d("deviceId:" + deviceId + ",isShow:" + isShow);
        putBoolean(getKey(deviceId,IS_HOME_DRIFT), isShow);
    }

    public static boolean isCameraHomeDrift(String deviceId) {
        boolean isShow = getBoolean(getKey(deviceId,IS_HOME_DRIFT), false);
        MyLogger.kLog().d("deviceId:" + deviceId + ",isShow:" + isShow);
        return isShow;
    }
}
