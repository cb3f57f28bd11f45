/*
 * Keeps the app's display name under one key in the common store reached through
 * SharedPreferencesUtil, with a static getter and setter and no state of its own.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

/**
 * 存储和app名称相关的到sharedPreferences的类
 */
public class AppNamePreferences extends SharedPreferencesUtil {
    private static final String appNameKey = "app_name";

    /*
     * 获取app名称
     */
    public static String getAppName() {
        // Passes an empty string as the fallback value used when no name has been stored under the
        // key.
        return SharedPreferencesUtil.getString2(appNameKey, "");
    }

    /**
     * 设置app的名称
     */
    public static void setAppName(String name) {
        // Overwrites any earlier name; the write goes through SharedPreferencesUtil rather than a
        // Context, so there is no null check here.
        SharedPreferencesUtil.putString(appNameKey, name);
    }

}
