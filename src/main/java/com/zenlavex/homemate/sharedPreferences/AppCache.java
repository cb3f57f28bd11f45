/*
 * Holds app-wide settings: a generated install identifier, the app version code, last-shown
 * timestamps under caller-chosen keys, and voice and vibrate switches. The version methods bypass
 * BaseCache and open the "ViHome_SPF" preferences file directly with the given context. The voice
 * and vibrate switches default to true when never set.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.StringUtil;

import java.util.UUID;

/**
 * 应用缓存
 */
public class AppCache extends BaseCache {

    private static final String APP = "appData";
    private static final String KEY_UUID = "appUUID";
    private static final String APP_VOICE_SETTING = "app_voice_setting";
    private static final String APP_VIBRATE_SETTING = "app_vibrate_setting";

    /**
     * Creates the identifier lazily: a random UUID string followed by the package name, saved on
     * the first call and returned unchanged afterwards. It relies on BaseCache's context being
     * set.
     */
    public static String getAppUUID() {
        String uuid = getString(KEY_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString() + context.getPackageName();
            putString(KEY_UUID, uuid);
        }
        return uuid;
    }

    /**
     * Writes only when the current version code differs from the stored one. It uses commit, so
     * the write finishes before returning. A null context makes the call a no-op.
     */
    public static void saveAppVersion(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            int curVerCode = AppTool.getAppVersionCode(context);
            int verCode = sp.getInt(APP, -1);
            if (curVerCode != verCode) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(APP, curVerCode);
                editor.commit();
            }
        }
    }

    /**
     * Returns -1 when the context is null or no version has been saved.
     */
    public static int getAppVersion(Context context) {
        int version = -1;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            version = sp.getInt(APP, -1);
        }
        return version;
    }

    public static long getLastShowTime(String key) {
        // Returns -1 for a null or empty key. Otherwise it returns whatever getLong yields for
        // that key.
        return StringUtil.isEmpty(key) ? -1 : getLong(key);
    }

    public static boolean saveLastShowTime(String key) {
        // Stores the current epoch milliseconds. Returns false for an empty key, otherwise
        // putLong's result.
        return StringUtil.isEmpty(key) ? false : putLong(key, System.currentTimeMillis());
    }

    /**
     * 语音频台是否开启
     * @param isOpen
     */
    public static void setAppVoiceSetting(boolean isOpen) {
        putBoolean(getKey(APP_VOICE_SETTING), isOpen);
    }

    public static boolean getAppVoiceSetting() {
        return getBoolean(getKey(APP_VOICE_SETTING), true);
    }

    /**
     * 设备振动是否开启
     * @param isOpen
     */
    public static void setAppVibrateSetting(boolean isOpen) {
        putBoolean(getKey(APP_VIBRATE_SETTING), isOpen);
    }

    public static boolean getAppVibrateSetting() {
        return getBoolean(getKey(APP_VIBRATE_SETTING), true);
    }

}
