/*
 * Persists per-device light state (colors, hue, duty, temperature, indexed values, RGB and
 * temperature strings, theme choice and page position). Each device gets its own preferences file,
 * named "ViHome_SPF" followed by the deviceId. Every key inside that file starts with the deviceId
 * again, then a fixed name, then for indexed values the position written as decimal digits.
 * Getters return 0, "", or false when the context is null, and the String and boolean getters do
 * the same for an empty deviceId. Setters skip the write in both cases and save with a synchronous
 * commit(). The save* methods at the end only forward to the matching setters.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

public class DeviceStatePrefs {
    /**
     * Prefix keys take an index, e.g. deviceId "d1", "duty" and position 3 give the key "d1duty3"
     * in file "ViHome_SPFd1".
     */
    private static final String colorKeyPrefix = "color";
    private static final String temperatureKeyPrefix = "temperature";
    private static final String hueKeyPrefix = "hue";
    private static final String dutyKeyPrefix = "duty";
    private static final String value4KeyPrefix = "value4";
    /**
     * Plain keys hold one value per device file, e.g. "d1value2" or "d1rgb_value".
     */
    private static final String value2Key = "value2";
    private static final String rgbValueKey = "rgb_value";
    private static final String rgbActionValueKey = "rgb_action_value";
    private static final String temperatureValueKey = "temperature_value";
    private static final String temperatureActionValueKey = "temperature_action_value";
    private static final String lastValueKey = "last_value";
    private static final String themeSelectedKey = "theme_selected";
    private static final String currentPositionKey = "current_position";

    /**
     * 清空deviceId对应的设备信息
     */
    public static void clearDeviceSettings(String deviceId) {
        // Uses the application context instead of taking one from the caller; when it is null
        // nothing is cleared.
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            try {
                // Mode 0 is Context.MODE_PRIVATE; apply() writes in the background, unlike the
                // commit() used by the setters. Any exception is printed and logged, not rethrown.
                SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF" + deviceId, 0).edit();
                editor.clear();
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * 移除temperaturePoke/rgbPoke的actionValue
     */
    public static void removeActionValues(Context context, String deviceId) {
        // Only the two action strings are removed; the current rgb and temperature values stay.
        // commit() writes before returning.
        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        SharedPreferences.Editor editor = setting.edit();
        editor.remove(deviceId + temperatureActionValueKey);
        editor.remove(deviceId + rgbActionValueKey);
        editor.commit();
    }

    public static int getDuty(Context context, String deviceId, int position) {
        if (context == null) {
            return 0;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        // Reads the key setDuty writes with the same position; an unset slot reads 0. The int
        // getters don't check deviceId, so an empty id reads key "duty" plus position from the
        // file "ViHome_SPF".
        return setting.getInt(deviceId + dutyKeyPrefix + position, 0);
    }

    public static int getColor(Context context, String deviceId, int viewPagerIndex, int position) {
        if (context == null) {
            return 0;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        // The page index and position are joined with no separator, so (1, 12) and (11, 2) both
        // build "<deviceId>color112" and share one entry.
        return setting.getInt(deviceId + colorKeyPrefix + viewPagerIndex + position, 0);
    }

    public static int getHue(Context context, String deviceId, int position) {
        if (context == null) {
            return 0;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        // Unset hue slots read 0, the same value as a stored hue of 0.
        return setting.getInt(deviceId + hueKeyPrefix + position, 0);
    }

    public static String getLastValue(Context context, String deviceId) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return "";
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        // "" stands for a missing entry, a null context and an empty deviceId alike.
        return setting.getString(deviceId + lastValueKey, "");
    }

    public static int getTemperature(Context context, String deviceId, int position) {
        if (context == null) {
            return 0;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        // Position-indexed like duty and hue; it doesn't clash with the "temperature_value" key
        // because an int position adds digits, not an underscore.
        return setting.getInt(deviceId + temperatureKeyPrefix + position, 0);
    }

    public static int getValue2(Context context, String deviceId) {
        if (context == null) {
            return 0;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        // Falls back to 2 when nothing was saved, unlike the other int getters; a null context
        // still gives 0.
        return setting.getInt(deviceId + value2Key, 2);
    }

    public static int getValue4(Context context, String deviceId, int position) {
        if (context == null) {
            return 0;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        // Key is "value4" plus the position, e.g. position 2 gives "<deviceId>value42".
        return setting.getInt(deviceId + value4KeyPrefix + position, 0);
    }

    public static String getRgbActionValue(Context context, String deviceId) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return "";
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        // Returns "" after removeActionValues, because that method deletes this key.
        return setting.getString(deviceId + rgbActionValueKey, "");
    }

    public static String getRgbValue(Context context, String deviceId) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return "";
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        return setting.getString(deviceId + rgbValueKey, "");
    }

    public static String getTemperatureActionValue(Context context, String deviceId) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return "";
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        // Also emptied by removeActionValues.
        return setting.getString(deviceId + temperatureActionValueKey, "");
    }

    public static String getTemperatureValue(Context context, String deviceId) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return "";
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        return setting.getString(deviceId + temperatureValueKey, "");
    }

    public static int getCurrentPosition(Context context, String deviceId) {
        if (context == null) {
            return 0;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        // 0 when no position was ever stored.
        return setting.getInt(deviceId + currentPositionKey, 0);
    }

    public static boolean isThemeSelected(Context context, String deviceId) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return false;
        }

        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        // False until setThemeSelected stores true for this device.
        return preferences.getBoolean(deviceId + themeSelectedKey, false);
    }

    public static void setDuty(Context context, String deviceId, int position, int duty) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        SharedPreferences.Editor editor = setting.edit();
        // commit() writes synchronously on the caller's thread; its boolean result is ignored.
        editor.putInt(deviceId + dutyKeyPrefix + position, duty);
        editor.commit();
    }

    public static void setColor(Context context, String deviceId, int viewPagerIndex, int color, int position) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        SharedPreferences.Editor editor = setting.edit();
        // Parameters come in the order (viewPagerIndex, color, position), while getColor takes
        // (viewPagerIndex, position); the key uses page index then position in both.
        editor.putInt(deviceId + colorKeyPrefix + viewPagerIndex + position, color);
        editor.commit();
    }

    public static void setHue(Context context, String deviceId, int position, int hue) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(deviceId + hueKeyPrefix + position, hue);
        // Same key layout that getHue reads.
        editor.commit();
    }

    public static void setLastValue(Context context, String deviceId, String lastValue) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(deviceId + lastValueKey, lastValue);
        editor.commit();
    }

    public static void setTemperature(Context context, String deviceId, int position, int temperature) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(deviceId + temperatureKeyPrefix + position, temperature);
        // Read back by getTemperature with the same position.
        editor.commit();
    }

    public static void setValue2(Context context, String deviceId, int value2) {
        // Logs before the guard, so skipped writes still appear in the log.
        MyLogger.sLog().d("deviceId:" + deviceId + "  value2:" + value2);
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(deviceId + value2Key, value2);
        editor.commit();
    }

    public static void setValue4(Context context, String deviceId, int position, int value4) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(deviceId + value4KeyPrefix + position, value4);
        // Read back by getValue4 with the same position.
        editor.commit();
    }

    public static void setRgbActionValue(Context context, String deviceId, String actionValue) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(deviceId + rgbActionValueKey, actionValue);
        // Written to the key that removeActionValues deletes.
        editor.commit();
    }

    public static void setRgbValue(Context context, String deviceId, String rgbValue) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(deviceId + rgbValueKey, rgbValue);
        // Overwrites the previous RGB string; no value check, so null or "" is stored as given.
        editor.commit();
    }

    public static void setTemperatureActionValue(Context context, String deviceId, String actionValue) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(deviceId + temperatureActionValueKey, actionValue);
        editor.commit();
    }

    public static void setTemperatureValue(Context context, String deviceId, String temperatureValue) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(deviceId + temperatureValueKey, temperatureValue);
        // Read back by getTemperatureValue; the action temperature is kept under a separate key.
        editor.commit();
    }

    public static void setCurrentPosition(Context context, String deviceId, int currentPosition) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return;
        }

        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(deviceId + currentPositionKey, currentPosition);
        // Read back by getCurrentPosition, which returns 0 when this was never called.
        editor.commit();
    }

    public static void setThemeSelected(Context context, String deviceId, boolean isSelected) {
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF" + deviceId, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(deviceId + themeSelectedKey, isSelected);
        // Stored as a boolean, so isThemeSelected returns exactly what was passed.
        editor.commit();
    }

    //========================= names the colourful light screens use for the values above =========================

    public static void saveDeviceColor(Context context, String deviceId, String rgbValue) {
        // Writes the same entry getRgbValue reads.
        setRgbValue(context, deviceId, rgbValue);
    }

    public static void saveActionColor(Context context, String deviceId, String actionValue) {
        // Writes the RGB action entry, which removeActionValues deletes.
        setRgbActionValue(context, deviceId, actionValue);
    }

    public static void saveDeviceTemperature(Context context, String deviceId, String temperatureValue) {
        // Writes the entry getTemperatureValue reads.
        setTemperatureValue(context, deviceId, temperatureValue);
    }

    public static void saveActionTemperature(Context context, String deviceId, String actionValue) {
        // Writes the temperature action entry, also deleted by removeActionValues.
        setTemperatureActionValue(context, deviceId, actionValue);
    }

    public static void saveCurrentStatus(Context context, String deviceId, String status) {
        // The status becomes the last value that getLastValue returns.
        setLastValue(context, deviceId, status);
    }
}
