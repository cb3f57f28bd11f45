/*
 * Builds a short localized description of a fan action and holds the fan's numeric state, mode,
 * speed, timeout and level values as public constants. An action whose command is "off" becomes
 * the close label. Any other action becomes a mode label chosen from the action's second value, a
 * full-width comma, and the action's third value formatted as a wind level. All strings come from
 * the application context's resources, so the application must be initialised before
 * describeAction is called.
 */
package com.zenlavex.homemate.device.mideafan;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;

public class FanStateFormatter {

    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int MODE_MANUAL = 1;
    public static final int MODE_SLEEP = 3;
    public static final int MODE_COMFORTABLE = 5;
    public static final int MODE_STRONG = 8;
    public static final int SPEED_LOW = 2;
    public static final int TIMEOUT_SECONDS_SHORT = 60;
    public static final int TIMEOUT_SECONDS_MEDIUM = 90;
    public static final int TIMEOUT_SECONDS_LONG = 120;
    public static final int WIND_LEVEL_LOW = 1;
    public static final int WIND_LEVEL_MID = 2;
    public static final int STEP_SIZE_ONE = 1;
    public static final int MAX_LEVEL_THREE = 3;
    public static final int MONTH_COUNT_TWELVE = 12;
    public static final int TEMPERATURE_MAX = 26;
    public static final int COUNT_FOUR = 4;
    public static final long MILLIS_PER_SECOND = 1000L;

    /**
     * The command must be non-null, because equals is called on it. Value2 is read as the mode and
     * value3 as the wind level.
     */
    public static String describeAction(Action action) {
        StringBuilder sb = new StringBuilder();
        int mode = action.getValue2();
        int windLevel = action.getValue3();
        if (action.getCommand().equals("off")) {
            sb.append(ViHomeApplication.getAppContext().getString(R.string.action_close));
        } else {
            // Mode codes 3, 5 and 8 pick the sleep, comfortable and strong labels. Every other
            // code, including MODE_MANUAL (1), falls to the manual label. For example, value2 = 5
            // and value3 = 2 give the comfortable label, then "，", then wind_unit formatted with
            // "2".
            int modeRes = R.string.midea_fan_manual;
            switch (mode) {
                case MODE_SLEEP:
                    modeRes = com.zenlavex.homemate.R.string.midea_fan_sleep;
                    break;
                case MODE_COMFORTABLE:
                    modeRes = com.zenlavex.homemate.R.string.midea_fan_comfortable;
                    break;
                case MODE_STRONG:
                    modeRes = com.zenlavex.homemate.R.string.midea_fan_strong;
                    break;
                default:
                    modeRes = com.zenlavex.homemate.R.string.midea_fan_manual;
                    break;
            }
            sb.append(ViHomeApplication.getAppContext().getString(modeRes));
            // A full-width comma separates the mode from the wind level.
            sb.append("，");
            // The wind_unit resource is used as a format pattern, and the level is passed to it as
            // a string.
            sb.append(String.format(ViHomeApplication.getAppContext().getResources().getString(com.zenlavex.homemate.R.string.wind_unit), windLevel + ""));
        }
        // trim removes only leading and trailing whitespace, so the comma inside the text stays.
        return sb.toString().trim();
    }

}
