// Stand-in for the Cardinal Mobile 3-D Secure SDK (bundled here as com.solretix, not served): SettingsRepository,
// the device-settings part of the SDK's device data; SettingsProvider puts getSettingsData() under "SettingsData".
package com.solretix.a;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsRepository {
    private static final String[] SYSTEM_KEYS = {
            Settings.System.TIME_12_24, Settings.System.SCREEN_OFF_TIMEOUT, Settings.System.FONT_SCALE,
            Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.ACCELEROMETER_ROTATION};
    private static final String[] GLOBAL_KEYS = {
            Settings.Global.AUTO_TIME, Settings.Global.AUTO_TIME_ZONE, Settings.Global.ADB_ENABLED,
            Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, Settings.Global.AIRPLANE_MODE_ON};

    private final JSONObject settingsData;

    SettingsRepository(Context context) {
        this.settingsData = collect(context.getContentResolver());
    }

    /**
     * The system and global settings read when this repository was made, keyed by setting name;
     * null when none could be read.
     */
    public JSONObject getSettingsData() {
        return settingsData.length() == 0 ? null : settingsData;
    }

    private static JSONObject collect(ContentResolver resolver) {
        JSONObject json = new JSONObject();
        for (String key : SYSTEM_KEYS) {
            put(json, key, readSafely(resolver, key, false));
        }
        for (String key : GLOBAL_KEYS) {
            put(json, key, readSafely(resolver, key, true));
        }
        return json;
    }

    private static String readSafely(ContentResolver resolver, String key, boolean global) {
        try {
            return global ? Settings.Global.getString(resolver, key) : Settings.System.getString(resolver, key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void put(JSONObject json, String key, String value) {
        try {
            json.putOpt(key, value);
        } catch (JSONException e) {
            ErrorReporter.getInstance().reportError("13102", e.getLocalizedMessage(), key);
        }
    }
}
