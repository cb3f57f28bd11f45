/*
 * Caches one registration token per push channel under fixed keys: fcm, honor, huawei, miui, oppo
 * and vivo. For fcm, honor, huawei and oppo only, it also keeps a flag saying whether notification
 * messages may be received. Token getters return "" when unset and notify getters return false, so
 * a channel never registered looks the same as one holding an empty token. Token setters return
 * nothing, while notify setters pass back putBoolean's result.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

public class PushTokenPrefs extends SharedPreferencesUtil {
    private static final String fcmTokenKey = "fcm_token";
    private static final String vivoTokenKey = "vivo_token";
    private static final String miuiTokenKey = "miui_token";

    private static final String huaweiTokenKey = "huawei_token";
    private static final String huaweiNotifyKey = "huawei_enable_receive_notify_msg";

    private static final String fcmNotifyKey = "fcm_enable_receive_notify_msg";

    private static final String oppoTokenKey = "oppo_token";
    private static final String oppoNotifyKey = "oppo_enable_receive_notify_msg";

    private static final String honorTokenKey="honor_token";
    private static final String honorNotifyKey="honor_enable_receive_notify_msg";

    public static String getFcmToken() {
        // An unset token reads as the empty string.
        return getString2(fcmTokenKey, "");
    }
    public static String getHonorToken() {
        return getString2(honorTokenKey, "");
    }
    public static String getHuaweiToken() {
        return getString2(huaweiTokenKey, "");
    }

    public static String getMiuiToken() {
        return getString2(miuiTokenKey, "");
    }

    public static String getOppoToken() {
        return getString2(oppoTokenKey, "");
    }

    public static String getVivoToken() {
        return getString2(vivoTokenKey, "");
    }

    public static boolean isFcmNotifyEnabled() {
        // Notifications count as disabled until a set call stores true.
        return getBoolean2(fcmNotifyKey, false);
    }

    public static boolean isHonorNotifyEnabled() {
        return getBoolean2(honorNotifyKey, false);
    }

    public static boolean isHuaweiNotifyEnabled() {
        return getBoolean2(huaweiNotifyKey, false);
    }

    public static boolean isOppoNotifyEnabled() {
        return getBoolean2(oppoNotifyKey, false);
    }


    public static void setFcmToken(String token) {
        // The key is fixed, so only the latest token per channel is kept and any earlier one is
        // overwritten.
        putString(fcmTokenKey, token);
    }

    public static void setHonorToken(String token) {
        putString(honorTokenKey, token);
    }


    public static void setHuaweiToken(String token) {
        putString(huaweiTokenKey, token);
    }

    public static void setMiuiToken(String token) {
        putString(miuiTokenKey, token);
    }

    public static void setOppoToken(String token) {
        putString(oppoTokenKey, token);
    }

    public static void setVivoToken(String token) {
        putString(vivoTokenKey, token);
    }


    public static boolean setFcmNotifyEnabled(boolean enabled) {
        return putBoolean(fcmNotifyKey, enabled);

    }
    public static boolean setHonorNotifyEnabled(boolean enabled) {
        return putBoolean(honorNotifyKey, enabled);

    }
    public static boolean setHuaweiNotifyEnabled(boolean enabled) {
        return putBoolean(huaweiNotifyKey, enabled);

    }
    public static boolean setOppoNotifyEnabled(boolean enabled) {
        return putBoolean(oppoNotifyKey, enabled);

    }




}
