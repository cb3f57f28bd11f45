package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;

/**
 * Text of object-model (thermostat / fan control) actions of fresh air and air conditioner
 * devices: the run mode ("cool", "heat", "auto", "dry", "fan"), the fan mode ("low", "mid",
 * "high", "auto") and the target temperature, as the action JSON carries them.
 */
public class FreshAirStatusText {

    /** Name of a fanControl.fanMode value; "" for an unknown value. */
    public static String getFanModeName(String fanMode) {
        if (fanMode == null) {
            return "";
        }
        switch (fanMode) {
            case "low":
                return ResourceUtil.getString(R.string.conditioner_low_wind);
            case "mid":
            case "middle":
                return ResourceUtil.getString(R.string.conditioner_middle_wind);
            case "high":
                return ResourceUtil.getString(R.string.conditioner_high_wind);
            case "auto":
                return ResourceUtil.getString(R.string.ac_wind_level_auto);
            default:
                return "";
        }
    }

    /** Name of a thermostat.runMode value; "" for an unknown value. */
    public static String getRunModeName(String runMode) {
        if (runMode == null) {
            return "";
        }
        switch (runMode) {
            case "cool":
            case "cold":
                return ResourceUtil.getString(R.string.conditioner_cold);
            case "heat":
                return ResourceUtil.getString(R.string.conditioner_hot);
            case "auto":
                return ResourceUtil.getString(R.string.conditioner_auto);
            case "dry":
            case "dehumidify":
                return ResourceUtil.getString(R.string.conditioner_dehumidifier);
            case "fan":
            case "wind":
                return ResourceUtil.getString(R.string.conditioner_wind);
            default:
                return "";
        }
    }

    /**
     * "mode fan temperature" (each part only when known), e.g. runMode "cool", fanMode "low",
     * targetTemp "26" give "Cold Low wind 26℃". Null fanMode or targetTemp leave that part out.
     */
    public static String getStatusText(Device device, String runMode, String fanMode, String targetTemp) {
        StringBuilder text = new StringBuilder(getRunModeName(runMode));
        String fanName = getFanModeName(fanMode);
        if (!TextUtils.isEmpty(fanName)) {
            if (text.length() > 0) {
                text.append(" ");
            }
            text.append(fanName);
        }
        if (!TextUtils.isEmpty(targetTemp) && !"fan".equals(runMode) && !"wind".equals(runMode)) {
            if (text.length() > 0) {
                text.append(" ");
            }
            text.append(targetTemp).append(ResourceUtil.getString(R.string.conditioner_temperature_unit));
        }
        return text.toString();
    }
}
