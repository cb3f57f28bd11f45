/*
 * Keeps push tokens for FCM, Huawei and MIUI plus two enable flags for FCM and Huawei notification
 * messages, through BaseCache's inherited string and boolean helpers. Token getters return "" when
 * nothing is saved and flag getters return false, so a missing flag reads as disabled. The two
 * flag setters pass on whatever putBoolean returns.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

/**
 * push token相关的配置
 *
 */

public class PushTokenCache extends BaseCache {

    private static final String FCM_TOKEN = "fcm_token";
    private static final String IS_FCM_ENABLE_RECEIVE_NOTIFY_MSG = "fcm_enable_receive_notify_msg";
    private static final String HUAWEI_TOKEN = "huawei_token";
    private static final String IS_HUAWEI_ENABLE_RECEIVE_NOTIFY_MSG = "huawei_enable_receive_notify_msg";
    private static final String MIUI_TOKEN = "miui_token";

    public static void saveFcmToken(String fcmToken) {
        putString(FCM_TOKEN, fcmToken);
    }

    public static String getFcmToken() {
        return getString(FCM_TOKEN, "");
    }

    public static void saveHuaweiToken(String fcmToken) {
        putString(HUAWEI_TOKEN, fcmToken);
    }

    public static String getHuaweiToken() {
        return getString(HUAWEI_TOKEN, "");
    }

    public static boolean isEnableHuaweiReceiveNotifyMsg() {
        return getBoolean(IS_HUAWEI_ENABLE_RECEIVE_NOTIFY_MSG, false);
    }

    public static boolean setEnableHuaweiReceiveNotifyMsg(boolean isEnable) {
        return putBoolean(IS_HUAWEI_ENABLE_RECEIVE_NOTIFY_MSG, isEnable);
    }

    public static void saveMiuiToken(String miuiToken) {
        putString(MIUI_TOKEN, miuiToken);
    }

    public static String getMiuiToken() {
        return getString(MIUI_TOKEN, "");
    }

    public static boolean isEnableFcmReceiveNotifyMsg() {
        return getBoolean(IS_FCM_ENABLE_RECEIVE_NOTIFY_MSG, false);
    }

    /**
     * Counterpart of setEnableHuaweiReceiveNotifyMsg for the FCM key; isEnableFcmReceiveNotifyMsg
     * reads what this writes.
     */
    public static boolean setEnableFcmReceiveNotifyMsg(boolean isEnable) {
        return putBoolean(IS_FCM_ENABLE_RECEIVE_NOTIFY_MSG, isEnable);
    }
}
