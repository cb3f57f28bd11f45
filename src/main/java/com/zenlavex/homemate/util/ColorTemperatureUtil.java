package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;

import java.util.HashMap;
import java.util.Map;

/**
 * Colour temperature range of a light, in the keys ColorUtils.clampLightColorTemperature reads
 * (ColorUtils.KEY_COLOR_TEMP_LIGHT_MIN/MAX).
 */
public class ColorTemperatureUtil {

    /**
     * The light range in mired under KEY_COLOR_TEMP_LIGHT_MIN/MAX: 154 to 370, the bounds
     * ColorUtils.clampLightColorTemperature uses; the tree keeps no per-device mired range.
     */
    public static Map<String, Integer> getColorTemperatureRange(Device device) {
        Map<String, Integer> range = new HashMap<>();
        range.put("color_temp_light_min_key", 154);
        range.put("color_temp_light_max_key", 370);
        return range;
    }
}
