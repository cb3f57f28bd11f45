/*
 * Groups int and string constants for air-conditioner control. The string keys name each settable
 * parameter, and the ints give the values those parameters take: 1 for on and 0 for off, three
 * option states numbered 1 to 3, and fan levels 1 to 7. The nested final classes only scope the
 * names and hold no state or behavior.
 */
package app.aircontrol;

public class AirConditionerConstants {
    public static final int ON = 1;
    public static final int OFF = 0;

    /**
     * TEMPERATURE_UP and TEMPERATURE_DOWN are keys of their own, separate from TEMPERATURE.
     */
    public static final class AcParameterKeys {
        public static final String POWER = "power";
        public static final String MODE = "mode";
        public static final String SWING = "swing";
        public static final String UD_WIND_MODE = "udWindMode";
        public static final String LR_WIND_MODE = "lrWindMode";
        public static final String WIND_SPEED = "windSpeed";
        public static final String TEMPERATURE_UP = "temperatureUp";
        public static final String TEMPERATURE_DOWN = "temperatureDown";
        public static final String TEMPERATURE = "temperature";
    }

    public static final class ThreeStateOption {
        public static final int STATE_1 = 1;
        public static final int STATE_2 = 2;
        public static final int STATE_3 = 3;
    }

    public static final class FanLevel {
        public static final int FAN_LEVEL_1 = 1;
        public static final int FAN_LEVEL_2 = 2;
        public static final int FAN_LEVEL_3 = 3;
        public static final int FAN_LEVEL_4 = 4;
        public static final int FAN_LEVEL_5 = 5;
        public static final int FAN_LEVEL_6 = 6;
        public static final int FAN_LEVEL_7 = 7;
    }
}
