/*
 * Converts climate-control mode and fan-speed codes to and from text names, cycles through modes
 * and fan speeds, and unpacks packed status words into room temperature, setpoint and fan-speed
 * values. Every helper is static and keeps no state, so the singleton instance carries nothing.
 * Temperatures inside the packed words are scaled by TEMPERATURE_SCALE and are divided back down
 * here, with the setpoint clamped to the MIN_TEMPERATURE..MAX_TEMPERATURE range.
 * DeviceStatusMapper feeds raw status values through these decoders.
 */
package app.devicestatus;

import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 暖通设备Value转换
 */

public class ClimateCodec extends ResourceUtil {

    public static final int MODE_AUTO = 1; //自动
    public static final int MODE_DEHUMIDIFY = 2; //除湿
    public static final int MODE_COOL = 3; //制冷
    public static final int MODE_HEAT = 4; //制热
    public static final int MODE_OTHER = 5; //其他
    public static final int MODE_FAN = 7; //送风

    public static final int FAN_LOW = 0x01; //低风
    public static final int FAN_MEDIUM = 0x02;//中风
    public static final int FAN_HIGH = 0x03; //高风

    public static final int TEMPERATURE_SCALE = 100; //温度放大scale倍
    public static final int MAX_TEMPERATURE = 32; //最高温度
    public static final int MIN_TEMPERATURE = 16; //最低温度

    private static ClimateCodec instance = new ClimateCodec();

    private ClimateCodec() {
    }

    public static ClimateCodec getInstance() {
        return instance;
    }

    /**
     * Only dehumidify and fan modes block temperature changes; every other code, including unknown
     * ones, returns true.
     */
    public static boolean isTemperatureAdjustable(int mode) {
        if (mode == MODE_DEHUMIDIFY || mode == MODE_FAN) {
            return false;
        } else {
            return true;
        }
    }

    public static String toText(int mode) {
        return mode + "";
    }

    /**
     * Unknown codes share the AUTO result with MODE_AUTO, and so does MODE_OTHER, which has no
     * case of its own.
     */
    public static String toModeName(int mode) {
        switch (mode) {
            case MODE_DEHUMIDIFY:
                return "DEHUMIDIFICATION";
            case MODE_COOL:
                return "COOL";
            case MODE_FAN:
                return "";
            case MODE_HEAT:
                return "HEAT";
            case MODE_AUTO:
            default:
                return "AUTO";
        }
    }

    /**
     * A String switch throws NullPointerException on a null name; any name not listed gives
     * MODE_AUTO.
     */
    public static int modeNameToCode(String modeName) {
        switch (modeName) {
            case "COOL":
                return MODE_COOL;
            case "FAN":
                return MODE_FAN;
            case "HEAT":
                return MODE_HEAT;
            case "DEHUMIDIFICATION":
                return MODE_DEHUMIDIFY;
            case "AUTO":
            default:
                return MODE_AUTO;
        }
    }

    /**
     * Maps names exactly as modeNameToCode does, including the AUTO fallback for unlisted names.
     */
    public static int modeNameToCodeLegacy(String modeName) {
        switch (modeName) {
            case "COOL":
                return MODE_COOL;
            case "FAN":
                return MODE_FAN;
            case "HEAT":
                return MODE_HEAT;
            case "DEHUMIDIFICATION":
                return MODE_DEHUMIDIFY;
            case "AUTO":
            default:
                return MODE_AUTO;
        }
    }

    /**
     * Cycles cool, heat, fan, dehumidify, then back to cool. A code not in the list gives indexOf
     * -1 and so index 0, so MODE_AUTO (1) steps to MODE_COOL.
     */
    public static int nextMode(int mode) {
        List<Integer> modes = new ArrayList<>();
        modes.add(MODE_COOL);
        modes.add(MODE_HEAT);
        modes.add(MODE_FAN);
        modes.add(MODE_DEHUMIDIFY);
        int index = modes.indexOf(mode) + 1;
        if (index >= modes.size()) {
            index = 0;
        }
        if (0 <= index && index < modes.size()) {
            return modes.get(index);
        }
        return MODE_COOL;
    }

    /**
     * Cycles low, medium, high, then back to low; an unlisted speed such as 0 gives indexOf -1 and
     * returns FAN_LOW.
     */
    public static int nextFanSpeed(int fanSpeed) {
        List<Integer> fanSpeeds = new ArrayList<>();
        fanSpeeds.add(FAN_LOW);
        fanSpeeds.add(FAN_MEDIUM);
        fanSpeeds.add(FAN_HIGH);
        int index = fanSpeeds.indexOf(fanSpeed) + 1;
        if (index >= fanSpeeds.size()) {
            index = 0;
        }
        if (0 <= index && index < fanSpeeds.size()) {
            return fanSpeeds.get(index);
        }
        return FAN_LOW;
    }

    public static String toTemperatureText(int temperature) {
        // Offsets by MIN_TEMPERATURE - 2, so an input of 0 gives "14" and 4 gives "18".
        return String.valueOf(MIN_TEMPERATURE - 2 + temperature);
    }

    public static int getRoomTemperature(int value) {
        // Integer division drops the fraction: a field value of 2550 gives 25.
        return ConvertUtil.extractBits(16, 32, value) / TEMPERATURE_SCALE;
    }

    /**
     * Returns the field still scaled; callers divide by TEMPERATURE_SCALE themselves, as
     * getClampedTemperature does.
     */
    public static int getSetpoint(int value) {
        return ConvertUtil.extractBits(0, 16, value);
    }

    /**
     * Scales down, then clamps: a raw 1200 becomes 12 and is raised to 16, 3500 becomes 35 and is
     * lowered to 32, and 2400 stays 24.
     */
    public static int getClampedTemperature(int value) {
        int setpoint = getSetpoint(value) / TEMPERATURE_SCALE;
        if (setpoint < MIN_TEMPERATURE) {
            setpoint = MIN_TEMPERATURE;
        }
        if (setpoint > MAX_TEMPERATURE) {
            setpoint = MAX_TEMPERATURE;
        }
        return setpoint;
    }

    /**
     * fan speed
     * [FAN_LOW, FAN_MEDIUM, FAN_HIGH]
     * <uint8>
     */
    public static int getFanSpeedLevel(int value) {
        // The mapper passes value3 here but passes value4 to the temperature decoders, so these
        // bits come from a different word.
        return ConvertUtil.extractBits(24, 32, value);
    }
}
