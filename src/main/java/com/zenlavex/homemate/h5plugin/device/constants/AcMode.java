/*
 * Names the air-conditioner modes as upper-case string constants, with a nested FanSpeed class
 * that holds three int levels.
 */
package com.zenlavex.homemate.h5plugin.device.constants;

public class AcMode {
    public static final String autoMode = "AUTO";//自动
    public static final String coolMode = "COOL";
    public static final String heatMode = "HEAT";
    public static final String fanMode = "FAN";
    public static final String dehumidificationMode = "DEHUMIDIFICATION";
    /**
     * HEATING is a separate string from HEAT, so neither one equals the other.
     */
    public static final String heatingMode = "HEATING";
    public static final String coolHumidificationMode = "COOL_HUMIDIFICATION";
    public static final String heatHumidificationMode = "HEAT_HUMIDIFICATION";


    /**
     * The inner class is not static, but its static final int constants can still be read as
     * AcMode.FanSpeed.levelOne without any instance. The levels run from 1 to 3.
     */
    public class FanSpeed {
        public static final int levelOne = 1;
        public static final int levelTwo = 2;
        public static final int levelThree = 3;
    }
}
