/*
 * Stores the sensor temperature unit as a string through the inherited BaseCache helpers, under
 * the key BaseCache.getKey builds from sensor_unit.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

public class CommonCache extends BaseCache {

    public static final String SENSOR_UNIT = "sensor_unit";

    public static void setTemperatureUnit(String value) {
        putString(getKey(SENSOR_UNIT), value);
    }

    public static String getTemperatureUnit(String defaultValue) {
        return getString(getKey(SENSOR_UNIT), defaultValue);
    }

    public static boolean isCelsius(String defaultValue, String celsius) {
        // Compares the unit from getTemperatureUnit(defaultValue) with celsius ignoring case, so a
        // stored "c" matches "C".
        return getTemperatureUnit(defaultValue).equalsIgnoreCase(celsius);
    }
}
