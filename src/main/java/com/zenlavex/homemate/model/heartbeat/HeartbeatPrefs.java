/*
 * Stores, per user, the epoch second of the last successful heartbeat. The key is a fixed prefix
 * plus the user id, which lets all such entries be removed together.
 */
package com.zenlavex.homemate.model.heartbeat;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

/**
 * @ClassName: HeartbeatPrefs
 * @Description: 心跳包请求时存储的一些数据
 */
public class HeartbeatPrefs extends SharedPreferencesUtil {
    private static final String SUCCESS_TIME_PREFIX = "HeartbeatSuccessTime_";

    /**
     * 重置心跳包成功的时间
     */
    public static void resetSuccessTime() {
        // This removes every key containing the prefix, so all users' success times are cleared,
        // not only the current user's.
        removeKeysContainingInFile("Constant.SPF_NAME", SUCCESS_TIME_PREFIX);
    }


    /**
     * 获取心跳包执行成功的时间(秒)
     */
    public static int getSuccessTime(String userId) {
        return getInt3(buildSuccessTimeKey(userId));
    }

    private static String buildSuccessTimeKey(String userId) {
        return SUCCESS_TIME_PREFIX + userId;
    }

    /**
     * 存储心跳包执行成功的时间(秒)
     */
    public static void saveSuccessTime(String accountId) {
        // The time is stored in seconds so it fits in an int; HeartbeatHelper compares it against
        // the current second.
        int sucTime = (int) (System.currentTimeMillis() / 1000);
        putInt(buildSuccessTimeKey(accountId), sucTime);
    }
}
