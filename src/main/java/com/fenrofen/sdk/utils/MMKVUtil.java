package com.fenrofen.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrofen.sdk.FenrofenSmartSdk;

/**
 * Key-value storage of the SDK: the logged-in user, MQTT and redirect info, and small flags.
 * Kept in two private preference files of the app: one for plain data and one for the data the
 * SDK calls "encrypt" data (session secrets), which is removed at logout.
 */
public class MMKVUtil {
    public static final String FILE_PLAIN = "fenrofen_sdk";
    public static final String FILE_SECURE = "fenrofen_sdk_secure";

    private static Context context;

    /** Binds the storage to the app; called once at SDK init. */
    public static void importFenrofenUser(Context application) {
        context = application == null ? null : application.getApplicationContext();
    }

    private static SharedPreferences prefs(String file) {
        Context c = context != null ? context : FenrofenSmartSdk.getContext();
        return c == null ? null : c.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        SharedPreferences p = prefs(FILE_PLAIN);
        if (p != null) p.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences p = prefs(FILE_PLAIN);
        return p == null ? defaultValue : p.getString(key, defaultValue);
    }

    /** Same as getString; the name the MQTT code uses. */
    public static String getDataDefault(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static void setDataBool(String key, boolean value) {
        SharedPreferences p = prefs(FILE_PLAIN);
        if (p != null) p.edit().putBoolean(key, value).apply();
    }

    public static boolean getDataBool(String key) {
        SharedPreferences p = prefs(FILE_PLAIN);
        return p != null && p.getBoolean(key, false);
    }

    public static void remove(String key) {
        SharedPreferences p = prefs(FILE_PLAIN);
        if (p != null) p.edit().remove(key).apply();
    }

    public static void setEncryptData(String key, String value) {
        SharedPreferences p = prefs(FILE_SECURE);
        if (p != null) p.edit().putString(key, value).apply();
    }

    /** The stored value, or "" when none is stored. */
    public static String getEncryptData(String key) {
        SharedPreferences p = prefs(FILE_SECURE);
        return p == null ? "" : p.getString(key, "");
    }

    public static void deleteEncryptData(String key) {
        SharedPreferences p = prefs(FILE_SECURE);
        if (p != null) p.edit().remove(key).apply();
    }
}
