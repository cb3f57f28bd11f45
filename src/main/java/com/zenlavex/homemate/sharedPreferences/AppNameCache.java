/*
 * Saves and reads a single application name string under one fixed key, returning an empty string
 * when none is saved.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

/**
 * 应用名称
 */

public class AppNameCache extends BaseCache {

    private static final String APP_NAME = "app_name";

    public static void saveAppName(String name) {
        putString(APP_NAME, name);
    }

    public static String getAppName() {
        return getString(APP_NAME, "");
    }
}
