/*
 * Keeps replacement strings keyed directly by a caller-given tag, through the inherited string
 * getter and putter. The class is a singleton with a private constructor, though both access
 * methods are static and need no instance.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

public class GatewayReplacePrefs extends SharedPreferencesUtil {
    private static GatewayReplacePrefs instance = new GatewayReplacePrefs();
    private static final String gatewayReplaceIdKey = "gatewayReplaceId";

    private GatewayReplacePrefs() {

    }

    public static String getReplaceValue(String tag) {
        return getString3(tag);
    }

    public static GatewayReplacePrefs getInstance() {
        return instance;
    }

    public static void putReplaceValue(String tag, String source) {
        putString(tag, source);
    }
}
