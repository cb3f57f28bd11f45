/*
 * String keys for control parameters, plus two nested holders of mode and fan-speed strings.
 * Callers reach the nested values by qualified name, such as ControlKeys.WorkMode.modeCooling. The
 * nested classes are inner, not static, but their fields are compile-time constants, so no
 * ControlKeys instance is needed to read them. Every match against these strings is
 * case-sensitive.
 */
package com.zenlavex.homemate.data;

/**
 * 控制用到的一些键值
 */

public class ControlKeys {
    public static final String workTimeKey = "workTime";
    public static final String uploadConfigKey = "uploadConfig";
    public static final String statusKey = "status";
    public static final String modeKey = "mode";
    public static final String enableSingleRunKey = "enableSingleRun";
    public static final String singleRunKey = "singleRun";
    public static final String fanControlKey = "fanControl";
    public static final String fanModeKey = "fanMode";
    public static final String runModeKey = "runMode";
    public static final String hotWaterVolumeKey = "hotWaterVolume";
    public static final String waterTempKey = "waterTemp";
    public static final String heatDurationKey = "heatDuration";
    public static final String speedPercentKey = "speedPercent";
    /**
     * From here down, the keys are not final. Any code can reassign them at run time, and they are
     * not compile-time constants, so they cannot be used as switch case labels or annotation
     * values the way the keys above can.
     */
    public static String maxCoolingTempKey = "maxCoolingTemp";
    public static String minCoolingTempKey = "minCoolingTemp";
    public static String maxHeatingTempKey = "maxHeatingTemp";
    public static String minHeatingTempKey = "minHeatingTemp";
    public static String minTempOffsetKey = "minTempOffset";
    public static String humidificationKey = "humidification";

    public class WorkMode {
        //工作模式
        public static final String modeCooling = "cooling";
        /**
         * Uppercase variants sit beside lowercase ones, such as "COOL" beside "cooling".
         * String.equals treats them as different values, so a comparison only succeeds against the
         * exact spelling received.
         */
        public static final String modeCoolUpper = "COOL";
        public static final String modeHeatUpper = "HEAT";
        public static final String modeDehumidification = "DEHUMIDIFICATION";
        public static final String modeFanUpper = "FAN";
        public static final String modeHeating = "heating";
        public static final String modeQuickHeat = "quickHeat";
        public static final String modeFan = "fan";
        /**
         * Holds the same text as FanSpeed.speedAuto, so a bare "auto" string cannot tell a mode
         * from a fan speed without knowing which key it came with.
         */
        public static final String modeAuto = "auto";
        public static final String modeDry = "dry";
        public static final String modeManual = "manual";
        public static final String modeSmart = "smart";
        public static final String modeBoost = "boost";
        public static final String modeSleep = "sleep";
        public static final String modeArefaction = "arefaction";
    }

    /**
     * Unlike WorkMode, it has a single lowercase spelling per value.
     */
    public class FanSpeed {
        //风速
        public static final String speedLow = "low";
        public static final String speedMid = "mid";
        public static final String speedHigh = "high";
        public static final String speedAuto = "auto";
    }

}
