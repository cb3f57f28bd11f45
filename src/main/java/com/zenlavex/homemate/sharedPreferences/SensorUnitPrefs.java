/*
 * Keeps one chosen sensor unit under the cache key built from "sensor_unit" and compares it with a
 * unit the caller names. Despite the parameter names, the uid passed to getSensorUnit is the
 * default returned when nothing is stored, and the uid passed to setSensorUnit is the value
 * written. The six methods at the end all reduce to these two calls.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

public class SensorUnitPrefs extends SharedPreferencesUtil {
    public static final String sensorUnitKey = "sensor_unit";
    public static final int unitTypeZero = 0;
    public static final int unitTypeOne = 1;

    public static String getSensorUnit(String uid) {
        return getString2(getCacheKey(sensorUnitKey), uid);
    }

    public static boolean isSensorUnit(String uid, String sensorUnit) {
        // The comparison ignores case, so a stored "c" matches "C".
        if (getSensorUnit(uid).equalsIgnoreCase(sensorUnit)) {
            return true;
        } else {
            return false;
        }
    }

    public static void setSensorUnit(String uid) {
        putString(getCacheKey(sensorUnitKey), uid);
    }

    /*
     * The screens ask the same two questions under other names: which unit is chosen (defaultUnit
     * when none is), and whether it is the given unit.
     */
    public static String getUnit(String defaultUnit) {
        return getSensorUnit(defaultUnit);
    }

    public static String getTemperatureUnit(String defaultUnit) {
        return getSensorUnit(defaultUnit);
    }

    public static boolean isDefaultUnit(String defaultUnit, String sensorUnit) {
        return isSensorUnit(defaultUnit, sensorUnit);
    }

    public static boolean isSelectedUnit(String defaultUnit, String sensorUnit) {
        return isSensorUnit(defaultUnit, sensorUnit);
    }

    public static boolean isCurrentUnit(String defaultUnit, String sensorUnit) {
        return isSensorUnit(defaultUnit, sensorUnit);
    }

    public static boolean isSameTemperatureUnit(String defaultUnit, String sensorUnit) {
        return isSensorUnit(defaultUnit, sensorUnit);
    }
}
