/*
 * Persists per-device color light settings in a SharedPreferences file named "ViHome_SPF" plus the
 * device id, so each device gets its own file. Inside that file, each key starts again with the
 * device id, followed by a field tag and, for some fields, the stage and sub-vessel numbers. Each
 * setter writes one value and commits synchronously. The matching getter reads the value back with
 * a fixed default, so reading before any write returns 0, false or an empty string (2 for value2).
 * clear(uid) wipes a whole file, while deleteColorfulLightActionCache removes only the two action
 * strings; the class holds no state between calls.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

public class ColorfulLightCache {

    /**
     * Field tags appended after the device id to form keys; changing one of them makes values
     * already saved under the old key unreachable.
     */
    private static final String COLOR = "color";
    private static final String TEMPERATURE = "temperature";
    private static final String VALUE4 = "value4";
    private static final String VALUE2 = "value2";
    private static final String HUE = "hue";
    private static final String DUTY = "duty";
    private static final String RGB_VALUE = "rgb_value";
    private static final String TEMPERATURE_VALUE = "temperature_value";
    private static final String LAST_VALUE = "last_value";
    private static final String THEME_SELECTED = "theme_selected";
    private static final String CURRENT_POSITION = "current_position";
    private static final String RGB_ACTION_VALUE = "rgb_action_value";
    private static final String TEMPERATURE_ACTION_VALUE = "temperature_action_value";

    /**
     * Empties the entire preferences file for this id, removing every value the setters below
     * wrote for it. It uses the application context instead of a caller's one, and apply() so the
     * write finishes in the background; exceptions are printed and logged, not thrown.
     */
    public static void clear(String uid) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            SharedPreferences m_shareData;
            try {
                m_shareData = context.getSharedPreferences("ViHome_SPF" + uid, Context.MODE_PRIVATE);
                SharedPreferences.Editor shareEditor = m_shareData.edit();
                shareEditor.clear();
                shareEditor.apply();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * Reads the color saved for a stage and sub-vessel, or 0 when none is saved or the context is
     * null. Only the context is checked; the device id is used as given. Key example: device "d1",
     * stage 2, subVessel 1 gives "d1color21".
     */
    public static int getColorfulLightFiveColor(Context context, String deviceId, int stage, int subVessel) {
        int color = 0;
        if (context != null) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            color = m_shareData.getInt(deviceId + COLOR + stage + subVessel, 0);
        }
        return color;
    }

    /**
     * Stores the color under the same key the getter builds, but color comes before subVessel in
     * the parameter list here, so callers must not swap them. It does nothing when the context is
     * null or the device id is empty.
     */
    public static void setColorfulLightFiveColor(Context context, String deviceId, int stage, int color, int subVessel) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor m_editorA = m_shareData.edit();
            m_editorA.putInt(deviceId + COLOR + stage + subVessel, color);
            // commit() writes on the calling thread and returns only after the file is updated, so
            // an immediate get sees the new value.
            m_editorA.commit();
        }
    }

    /**
     * Temperature for one stage, e.g. stage 3 of "d1" reads key "d1temperature3"; returns 0 when
     * unset or when the context is null.
     */
    public static int getColorfulLightTemperature(Context context, String deviceId, int stage) {
        int temperature = 0;
        if (context != null) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            temperature = m_shareData.getInt(deviceId + TEMPERATURE + stage, 0);
        }
        return temperature;
    }

    /**
     * Same guard as the color setter: a null context or empty id writes nothing.
     */
    public static void setColorfulLightTemperature(Context context, String deviceId, int stage, int temperature) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor m_editorA = m_shareData.edit();
            m_editorA.putInt(deviceId + TEMPERATURE + stage, temperature);
            m_editorA.commit();
        }
    }

    /**
     * Per-stage value under the "value4" tag, e.g. "d1value40" for stage 0; returns 0 when unset.
     */
    public static int getColorfulLightValue4(Context context, String deviceId, int stage) {
        int temperature = 0;
        if (context != null) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            temperature = m_shareData.getInt(deviceId + VALUE4 + stage, 0);
        }
        return temperature;
    }

    public static void setColorfulLightValue4(Context context, String deviceId, int stage, int temperature) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor m_editorA = m_shareData.edit();
            m_editorA.putInt(deviceId + VALUE4 + stage, temperature);
            m_editorA.commit();
        }
    }

    /**
     * Not split by stage, and the missing-key default is 2 rather than 0; a null context still
     * returns 0 because the local starts at 0.
     */
    public static int getColorfulLightValue2(Context context, String deviceId) {
        int value2 = 0;
        if (context != null) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            value2 = m_shareData.getInt(deviceId + VALUE2, 2);
        }
        return value2;
    }

    public static void setColorfulLightValue2(Context context, String deviceId, int value2) {
        // Logs every call, including calls that are then skipped because the context is null or
        // the id is empty.
        MyLogger.sLog().d("deviceId:" + deviceId + "  value2:" + value2);
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor m_editorA = m_shareData.edit();
            m_editorA.putInt(deviceId + VALUE2, value2);
            m_editorA.commit();
        }
    }

    /**
     * Hue for one stage under a key such as "d1hue1"; returns 0 when unset.
     */
    public static int getColorfulLightHue(Context context, String deviceId, int stage) {
        int hue = 0;
        if (context != null) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            hue = m_shareData.getInt(deviceId + HUE + stage, 0);
        }
        return hue;
    }

    public static void setColorfulLightHue(Context context, String deviceId, int stage, int hue) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor m_editorA = m_shareData.edit();
            m_editorA.putInt(deviceId + HUE + stage, hue);
            m_editorA.commit();
        }
    }

    /**
     * Duty for one stage under a key such as "d1duty1"; returns 0 when unset.
     */
    public static int getColorfulLightDuty(Context context, String deviceId, int stage) {
        int duty = 0;
        if (context != null) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            duty = m_shareData.getInt(deviceId + DUTY + stage, 0);
        }
        return duty;
    }

    public static void setColorfulLightDuty(Context context, String deviceId, int stage, int duty) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor m_editorA = m_shareData.edit();
            m_editorA.putInt(deviceId + DUTY + stage, duty);
            m_editorA.commit();
        }
    }

    /**
     * Stores an RGB string for the device as a whole, not per stage; the getter returns "" while
     * nothing is stored.
     */
    public static void setColorfulRGBLightValue(Context context, String deviceId, String value) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor m_editorA = m_shareData.edit();
            m_editorA.putString(deviceId + RGB_VALUE, value);
            m_editorA.commit();
        }
    }

    /**
     * Returns "" when the context is null, the device id is empty or no value is stored.
     */
    public static String getColorfulRGBLightValue(Context context, String deviceId) {
        String value = "";
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            value = m_shareData.getString(deviceId + RGB_VALUE, "");
        }
        return value;
    }

    /**
     * RGB action string; deleteColorfulLightActionCache removes it together with the temperature
     * action string.
     */
    public static void setColorfulRGBLightActionValue(Context context, String deviceId, String value) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor m_editorA = m_shareData.edit();
            m_editorA.putString(deviceId + RGB_ACTION_VALUE, value);
            m_editorA.commit();
        }
    }

    public static String getColorfulRGBLightActionValue(Context context, String deviceId) {
        String value = "";
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            value = m_shareData.getString(deviceId + RGB_ACTION_VALUE, "");
        }
        return value;
    }

    /**
     * Temperature action string, cleared together with the RGB action string by
     * deleteColorfulLightActionCache.
     */
    public static void setColorfulTemperatureLightActionValue(Context context, String deviceId, String value) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor m_editorA = m_shareData.edit();
            m_editorA.putString(deviceId + TEMPERATURE_ACTION_VALUE, value);
            m_editorA.commit();
        }
    }

    public static String getColorfulTemperatureLightActionValue(Context context, String deviceId) {
        String value = "";
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            value = m_shareData.getString(deviceId + TEMPERATURE_ACTION_VALUE, "");
        }
        return value;
    }

    /**
     * Kept under its own key, separate from the temperature action string, so
     * deleteColorfulLightActionCache leaves it in place.
     */
    public static void setColorfulTemperatureLightValue(Context context, String deviceId, String value) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor m_editorA = m_shareData.edit();
            m_editorA.putString(deviceId + TEMPERATURE_VALUE, value);
            m_editorA.commit();
        }
    }


    public static String getColorfulTemperatureLightValue(Context context, String deviceId) {
        String value = "";
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            value = m_shareData.getString(deviceId + TEMPERATURE_VALUE, "");
        }
        return value;
    }

    /**
     * Stores the last value string for the device; the getter returns "" until one is saved.
     */
    public static void setColorfulLightLastValue(Context context, String deviceId, String lagValue) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor m_editorA = m_shareData.edit();
            m_editorA.putString(deviceId + LAST_VALUE, lagValue);
            m_editorA.commit();
        }
    }

    public static String getColorfulLightLastValue(Context context, String deviceId) {
        String lagValue = "";
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            lagValue = m_shareData.getString(deviceId + LAST_VALUE, "");
        }
        return lagValue;
    }

    /**
     * Theme selection flag; getThemeSelected returns false until it is saved, and also for a null
     * context or empty id.
     */
    public static void setThemeSelected(Context context, String deviceId, boolean isSelected) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor m_editorA = m_shareData.edit();
            m_editorA.putBoolean(deviceId + THEME_SELECTED, isSelected);
            m_editorA.commit();
        }
    }

    public static boolean getThemeSelected(Context context, String deviceId) {
        boolean isSelected = false;
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            isSelected = m_shareData.getBoolean(deviceId + THEME_SELECTED, false);
        }
        return isSelected;
    }

    public static void setCurrentPosition(Context context, String deviceId, int position) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor m_editorA = m_shareData.edit();
            m_editorA.putInt(deviceId + CURRENT_POSITION, position);
            m_editorA.commit();
        }
    }

    /**
     * Returns 0 when unset; as with the other int getters, only the context is checked before
     * reading.
     */
    public static int getCurrentPosition(Context context, String deviceId) {
        int position = 0;
        if (context != null) {
            SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId,
                    Context.MODE_PRIVATE);
            position = m_shareData.getInt(deviceId + CURRENT_POSITION, 0);
        }
        return position;
    }

    /**
     *  Clear the cache of RGB and color temperature actions on the color page
     * @param context
     * @param deviceId
     */
    public static void deleteColorfulLightActionCache(Context context, String deviceId) {
        // Removes only the RGB and temperature action keys in a single commit, leaving colors,
        // hues, duties and the other strings untouched. The context is used without a null check,
        // so callers must pass a non-null one.
        SharedPreferences m_shareData = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor m_editorA = m_shareData.edit();
        m_editorA.remove(deviceId + TEMPERATURE_ACTION_VALUE);
        m_editorA.remove(deviceId + RGB_ACTION_VALUE);
        m_editorA.commit();
    }
}
