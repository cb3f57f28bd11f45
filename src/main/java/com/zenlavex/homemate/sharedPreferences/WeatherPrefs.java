/*
 * Caches the last weather reading (city, simple climate text, highest and lowest temperature
 * strings, and a weather code) in the shared "ViHome_SPF" file. Every key is prefixed with the id
 * CommonUtil2.getDeviceId returns for the context. Each method first recomputes that id into the
 * static currentPrefix field, so the field holds only the latest lookup and is shared by all
 * calls. String getters return "" and getWeatherCode returns -1 when the context is null or
 * nothing is stored. String setters ignore empty values.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;

public class WeatherPrefs {
    private static final String lockKey = "lock";
    /**
     * Only this suffix starts with an underscore, so id "abc" gives "abc_city" but
     * "abcsimple_climate" and "abclowest_temp".
     */
    private static final String cityKeySuffix = "_city";
    private static final String simpleClimateKeySuffix = "simple_climate";
    private static final String lowestTempKeySuffix = "lowest_temp";
    private static final String highestTempKeySuffix = "highest_temp";
    private static final String weatherCodeKeySuffix = "weather_code";

    /**
     * Overwritten at the start of every method and then read within the same call; it stays null
     * until the first call.
     */
    private static String currentPrefix;

    public static String getCity(Context context) {
        if (context == null) {
            return "";
        }
        // The id is looked up again on each call, so reads and writes use the same key only while
        // getDeviceId keeps returning the same value.
        currentPrefix = CommonUtil2.getDeviceId(context);
        SharedPreferences sh = context.getSharedPreferences("ViHome_SPF", 0);
        return sh.getString(currentPrefix + cityKeySuffix, "");
    }

    public static String getSimpleClimate(Context context) {
        if (context == null) {
            return "";
        }
        currentPrefix = CommonUtil2.getDeviceId(context);
        SharedPreferences sh = context.getSharedPreferences("ViHome_SPF", 0);
        return sh.getString(currentPrefix + simpleClimateKeySuffix, "");
    }

    public static String getHighestTemp(Context context) {
        if (context == null) {
            return "";
        }
        currentPrefix = CommonUtil2.getDeviceId(context);
        SharedPreferences sh = context.getSharedPreferences("ViHome_SPF", 0);
        return sh.getString(currentPrefix + highestTempKeySuffix, "");
    }

    public static String getLowestTemp(Context context) {
        if (context == null) {
            return "";
        }
        currentPrefix = CommonUtil2.getDeviceId(context);
        SharedPreferences sh = context.getSharedPreferences("ViHome_SPF", 0);
        return sh.getString(currentPrefix + lowestTempKeySuffix, "");
    }

    public static int getWeatherCode(Context context) {
        if (context == null) {
            return -1;
        }
        currentPrefix = CommonUtil2.getDeviceId(context);
        SharedPreferences sh = context.getSharedPreferences("ViHome_SPF", 0);
        // -1 means both "no code stored" and "no context".
        return sh.getInt(currentPrefix + weatherCodeKeySuffix, -1);
    }

    public static void setCity(Context context, String city) {
        // An empty city is dropped, leaving the previous city in place, so the stored city cannot
        // be reset to "" here.
        if (context == null || StringUtil2.isEmpty(city)) {
            return;
        }
        currentPrefix = CommonUtil2.getDeviceId(context);
        SharedPreferences sh = context.getSharedPreferences("ViHome_SPF", 0);
        SharedPreferences.Editor editor = sh.edit();
        editor.putString(currentPrefix + cityKeySuffix, city);
        editor.commit();
    }

    public static void setSimpleClimate(Context context, String simpleClimate) {
        if (context == null || StringUtil2.isEmpty(simpleClimate)) {
            return;
        }
        currentPrefix = CommonUtil2.getDeviceId(context);
        SharedPreferences sh = context.getSharedPreferences("ViHome_SPF", 0);
        SharedPreferences.Editor editor = sh.edit();
        editor.putString(currentPrefix + simpleClimateKeySuffix, simpleClimate);
        editor.commit();
    }

    public static void setHighestTemp(Context context, String highestTemp) {
        if (context == null || StringUtil2.isEmpty(highestTemp)) {
            return;
        }
        currentPrefix = CommonUtil2.getDeviceId(context);
        SharedPreferences sh = context.getSharedPreferences("ViHome_SPF", 0);
        SharedPreferences.Editor editor = sh.edit();
        editor.putString(currentPrefix + highestTempKeySuffix, highestTemp);
        editor.commit();
    }

    public static void setLowestTemp(Context context, String lowestTemp) {
        if (context == null || StringUtil2.isEmpty(lowestTemp)) {
            return;
        }
        currentPrefix = CommonUtil2.getDeviceId(context);
        SharedPreferences sh = context.getSharedPreferences("ViHome_SPF", 0);
        SharedPreferences.Editor editor = sh.edit();
        editor.putString(currentPrefix + lowestTempKeySuffix, lowestTemp);
        editor.commit();
    }

    public static void setWeatherCode(Context context, int weatherCode) {
        // Any int is stored, including -1, which then reads back the same as "not stored".
        if (context == null) {
            return;
        }
        currentPrefix = CommonUtil2.getDeviceId(context);
        SharedPreferences sh = context.getSharedPreferences("ViHome_SPF", 0);
        SharedPreferences.Editor editor = sh.edit();
        editor.putInt(currentPrefix + weatherCodeKeySuffix, weatherCode);
        editor.commit();
    }
}
