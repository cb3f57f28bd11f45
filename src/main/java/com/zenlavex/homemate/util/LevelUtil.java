package com.zenlavex.homemate.util;

/**
 * Brightness levels as the devices take them: one byte, 0 to 255.
 */
public class LevelUtil {
    public static final int MIN_LEVEL = 0;
    public static final int MAX_LEVEL = 255;

    /**
     * The level sent to the device deviceId for the level the screen chose; a value outside the
     * byte range is brought to its nearest end, so a slider overshoot cannot wrap around.
     */
    public static int toDeviceLevel(String deviceId, int level) {
        if (level < MIN_LEVEL) {
            return MIN_LEVEL;
        }
        if (level > MAX_LEVEL) {
            return MAX_LEVEL;
        }
        return level;
    }
}
