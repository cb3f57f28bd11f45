/*
 * Stores per-group light settings in SharedPreferences: a JSON properties string, an integer
 * brightness and an integer colour temperature. Each group has its own preferences file, named
 * "ViHome_SPF" plus the group id, and every key inside it is also prefixed with the group id. When
 * a key is missing, the getters return the defaults below; when the context is null, they return 0
 * or the default JSON. The setters write synchronously with commit, and clearGroupPreferences
 * removes the whole group file.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

public class GroupLightPreferences {
    /**
     * Returned when no properties were saved or when the context is null. It is a JSON object with
     * brightness percent 50 and colorTemp value 4600.
     */
    private static final String DEFAULT_PROPERTIES = "{\"brightness\":{\"percent\":50},\"colorTemp\":{\"value\":4600}}";
    private static final String KEY_PROPERTIES = "properties";
    /**
     * Returned only when the brightness key is missing. getBrightnessPercent turns it into 50,
     * since 128 * 100 / 255 = 50.2, which rounds to 50.
     */
    private static final int DEFAULT_BRIGHTNESS = 128;
    private static final int DEFAULT_COLOR_TEMP = 262;
    /**
     * Key suffixes. The full key is groupId + suffix, so group "g1" stores brightness under
     * "g1value2".
     */
    private static final String KEY_BRIGHTNESS = "value2";
    private static final String KEY_COLOR_TEMP = "value3";

    /**
     * Clears every key in the group's file, not just the three used here. It uses the application
     * context, so the caller passes none. apply() writes asynchronously, and nothing happens when
     * the application context is null.
     */
    public static void clearGroupPreferences(String groupId) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            try {
                SharedPreferences settings = context.getSharedPreferences(
                        "ViHome_SPF" + groupId, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.clear();
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    public static String getLightProperties(Context context, String groupId) {
        MyLogger.hzqLog().d("getRgbcwLightProperties-> groupId:" + groupId);
        if (context == null) {
            return DEFAULT_PROPERTIES;
        }
        SharedPreferences settings = context.getSharedPreferences("ViHome_SPF" + groupId, Context.MODE_PRIVATE);
        return settings.getString(groupId + KEY_PROPERTIES, DEFAULT_PROPERTIES);
    }

    // 获取亮度
    public static int getBrightness(Context context, String groupId) {
        // A null context yields 0, which is not the same as DEFAULT_BRIGHTNESS for a missing key.
        // getBrightnessPercent then returns 0 early.
        if (context == null) {
            return 0;
        }
        SharedPreferences settings = context.getSharedPreferences("ViHome_SPF" + groupId, Context.MODE_PRIVATE);
        return settings.getInt(groupId + KEY_BRIGHTNESS, DEFAULT_BRIGHTNESS);
    }

    // 获取亮度百分比
    public static int getBrightnessPercent(Context context, String groupId) {
        int brightness = getBrightness(context, groupId);
        if (brightness == 0) {
            return 0;
        }
        // Scales the 0-255 stored value to a percent with rounding, so 255 gives 100 and 128 gives
        // 50.
        int percent = Math.round(brightness * 100f / 255);
        if (percent == 0 && brightness > 0) {
            percent = 1;
        }
        // Clamps the result to between 5 and 255. Small or negative stored values, such as 2
        // (percent 1) or -10 (percent -4), come back as 5. Values above 255 pass 100; for example,
        // 300 gives 118.
        return Math.min(255, Math.max(5, percent));
    }

    // 获取色温
    public static int getColorTemp(Context context, String groupId) {
        // A null context returns 0. DEFAULT_COLOR_TEMP is used only when the key is missing.
        if (context == null) {
            return 0;
        }
        SharedPreferences settings = context.getSharedPreferences("ViHome_SPF" + groupId, Context.MODE_PRIVATE);
        return settings.getInt(groupId + KEY_COLOR_TEMP, DEFAULT_COLOR_TEMP);
    }

    public static void setLightProperties(Context context, String groupId, String properties) {
        MyLogger.hzqLog().d("setRgbcwLightProperties-> groupId:" + groupId + "  properties:" + properties);
        // Nothing is written when the context is null or when StringUtil2.isPkValue reports true
        // for the group id. commit() writes synchronously, and its result is ignored.
        if (context == null || StringUtil2.isPkValue(groupId)) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("ViHome_SPF" + groupId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(groupId + KEY_PROPERTIES, properties);
        editor.commit();
    }

    // 设置亮度
    public static void setBrightness(Context context, String groupId, int value2) {
        MyLogger.sLog().d("groupId:" + groupId + "  value2:" + value2);
        // Uses the same guard as setLightProperties. The value is stored as given, with no range
        // check, and getBrightnessPercent clamps it later.
        if (context == null || StringUtil2.isPkValue(groupId)) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("ViHome_SPF" + groupId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(groupId + KEY_BRIGHTNESS, value2);
        editor.commit();
    }

    // 设置色温
    public static void setColorTemp(Context context, String groupId, int value3) {
        MyLogger.sLog().d("groupId:" + groupId + "  value3:" + value3);
        // Stored as given under groupId + "value3". getColorTemp returns it unchanged.
        if (context == null || StringUtil2.isPkValue(groupId)) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("ViHome_SPF" + groupId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(groupId + KEY_COLOR_TEMP, value3);
        editor.commit();
    }

    /*
     * Names the device lists use: the stored brightness (value2) and colour temperature (value3).
     */
    public static int getSavedMode(Context context, String groupId) {
        return getBrightness(context, groupId);
    }

    public static int getColorTemperature(Context context, String groupId) {
        return getColorTemp(context, groupId);
    }
}
