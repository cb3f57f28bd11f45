package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

/**
 * Singleton subclass of the shared preference helper. Its two static methods only forward to the
 * inherited getString3 and putString.
 */
public class SessionPreferences extends SharedPreferencesUtil {

    private static final String sessionIdKey = "sessionId";

    private static SessionPreferences instance = new SessionPreferences();

    private SessionPreferences() {
    }

    public static SessionPreferences getInstance() {
        return instance;
    }

    /**
     * Static, so callers reach it without getInstance().
     */
    public static String getString5(String key) {
        return getString3(key);
    }

    public static void putString3(String key, String value) {
        putString(key, value);
    }
}
