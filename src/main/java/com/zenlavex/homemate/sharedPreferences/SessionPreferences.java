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

    /**
     * The channel (fault-report platform) token stored under the server session id. The callers
     * name it channel token, access token or token; it is one value.
     */
    public static String getChannelToken(String serverSessionId) {
        return getString5(serverSessionId);
    }

    public static void setChannelToken(String serverSessionId, String token) {
        putString3(serverSessionId, token);
    }

    public static String getAccessToken(String serverSessionId) {
        return getChannelToken(serverSessionId);
    }

    public static String getToken(String serverSessionId) {
        return getChannelToken(serverSessionId);
    }
}
