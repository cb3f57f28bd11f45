/*
 * Static helpers that turn VRV air-conditioner values into display text and step through control
 * values. Mode and speed codes are the int constants below. nextMode and nextSpeed cycle through
 * fixed orders. describeAction, describeStatus, describeDeviceState and describeTargetState each
 * build a label from a mode code or mode string, plus an optional temperature. A temperature
 * either comes packed in an int, where it is read through ConvertUtil.extractBits and scaled by
 * VALUE_DIVISOR, or arrives as decimal text. Every string is looked up through the context
 * inherited from ResourceUtil, and the unit choice is read from SensorUnitPrefs on each call.
 */
package com.zenlavex.homemate.device.vrv;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class VrvConditionerHelper extends ResourceUtil {

    /**
     * Created eagerly at class load, and the private constructor leaves getInstance as the only
     * way to reach it, although every helper here is static.
     */
    private static VrvConditionerHelper instance = new VrvConditionerHelper();

    private VrvConditionerHelper() {
    }

    /**
     * These are the mode codes as read from value2 of an Action or DeviceStatus; any code the
     * switches have no case for shows the auto label.
     */
    public static final int MODE_AUTO = 1;
    public static final int MODE_DRY = 2;
    public static final int MODE_COOL = 3;
    public static final int MODE_HOT = 4;
    public static final int MODE_HEAT_ADD = 5;
    public static final int MODE_WIND = 7;

    /**
     * Fan speed codes, in the order nextSpeed cycles through them.
     */
    public static final int SPEED_LOW = 1;
    public static final int SPEED_MIDDLE = 2;
    public static final int SPEED_HIGH = 3;

    /**
     * VALUE_OFFSET and VALUE_MAX are the lower and upper bounds clampTemperature enforces;
     * VALUE_DIVISOR scales packed readings, so a raw 2600 becomes 26.
     */
    public static final int VALUE_MAX = 32;
    public static final int VALUE_OFFSET = 16;
    public static final int VALUE_DIVISOR = 100;

    /**
     * Returns the speed after curSpeed in the order low, middle, high, wrapping high back to low;
     * e.g. 3 sits at index 2, the increment gives 3, that wraps to 0 and the result is 1.
     */
    public static int nextSpeed(int curSpeed) {
        List<Integer> speed = new ArrayList<>();
        speed.add(SPEED_LOW);
        speed.add(SPEED_MIDDLE);
        speed.add(SPEED_HIGH);

        // An unknown speed gives indexOf -1, which the increment turns into 0, so it restarts at
        // SPEED_LOW.
        int index = speed.indexOf(curSpeed);
        index++;
        if (index >= speed.size()) {
            index = 0;
        }
        if (index >= 0 && index < speed.size()) {
            return speed.get(index);
        }
        return SPEED_LOW;
    }

    /**
     * Cycles cool, hot, wind, dry and back to cool; e.g. MODE_WIND (7) sits at index 2 and yields
     * MODE_DRY (2).
     */
    public static int nextMode(int curMode) {
        List<Integer> mode = new ArrayList<>();
        mode.add(MODE_COOL);
        mode.add(MODE_HOT);
        mode.add(MODE_WIND);
        mode.add(MODE_DRY);

        // MODE_AUTO and MODE_HEAT_ADD are not in this cycle, so indexOf returns -1 and they step
        // to MODE_COOL.
        int index = mode.indexOf(curMode);
        index++;
        if (index >= mode.size()) {
            index = 0;
        }
        if (index >= 0 && index < mode.size()) {
            return mode.get(index);
        }
        return MODE_COOL;
    }

    /**
     * Builds the text for an Action: value1 equal to 1 means off; otherwise the text is the mode
     * label from value2, followed by the packed value4 temperature for modes that support one.
     */
    public static String describeAction(Action action) {
        StringBuilder sb = new StringBuilder();
        int mode = action.getValue2();
        // Clamped before the off check, so the value lies between 16 and 32 even when it is never
        // shown.
        int temp = clampTemperature(action.getValue4());

        if (action.getValue1() == 1) {
            sb.append(context.getString(R.string.action_off));
        } else {
            // Starts as the auto label so that a mode code with no case still gets text.
            int modeText = R.string.conditioner_auto;
            switch (mode) {
                case MODE_AUTO:
                    modeText = R.string.conditioner_auto;
                    break;
                case MODE_WIND:
                    modeText = R.string.conditioner_wind;
                    break;
                case MODE_COOL:
                    modeText = R.string.conditioner_cold;
                    break;
                case MODE_DRY:
                    modeText = R.string.ac_state_model_dry;
                    break;
                case MODE_HEAT_ADD:
                    modeText = R.string.vrv_mode_heat_add;
                    break;
                case MODE_HOT:
                    modeText = R.string.conditioner_hot;
                    break;
            }
            sb.append(context.getString(modeText));

            // Dry and wind modes show only their label.
            if (supportsTemperature(mode)) {
                if (temp != 0) {
                    boolean isCelsius = SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit));
                    // When SensorUnitPrefs reports a non-Celsius unit, the clamped value goes
                    // through ConvertUtil.celsiusToFahrenheit and takes the second unit string;
                    // otherwise the integer is printed with the first unit string, e.g. 26
                    // followed by that unit.
                    if (!isCelsius) {
                        sb.append(" ");
                        sb.append(ConvertUtil.celsiusToFahrenheit(temp));
                        sb.append(context.getString(R.string.conditioner_temperature_unit1));
                    } else {
                        sb.append(" ");
                        sb.append(temp);
                        sb.append(context.getString(R.string.conditioner_temperature_unit));
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Divides the field ConvertUtil.extractBits reads for range 0 to 16 by VALUE_DIVISOR with
     * integer truncation, then clamps into VALUE_OFFSET..VALUE_MAX: 2650 gives 26; 1200 gives 12,
     * which is raised to 16; 4000 gives 40, which is lowered to 32.
     */
    public static int clampTemperature(int value) {
        int temp = ConvertUtil.extractBits(0, 16, value) / VALUE_DIVISOR;
        temp = temp < VALUE_OFFSET ? VALUE_OFFSET : temp;
        return temp > VALUE_MAX ? VALUE_MAX : temp;
    }

    /**
     * False only for MODE_DRY and MODE_WIND; every other code, including unknown ones, counts as
     * supporting a temperature.
     */
    public static boolean supportsTemperature(int mode) {
        return mode != MODE_DRY && mode != MODE_WIND;
    }

    /**
     * Reads the field for range 16 to 32 and divides it by VALUE_DIVISOR, with no clamping, unlike
     * clampTemperature.
     */
    public static int extractTemperature(int value) {
        return ConvertUtil.extractBits(16, 32, value) / VALUE_DIVISOR;
    }

    /**
     * Returns the range 0 to 16 field unscaled, the same field clampTemperature reads before
     * dividing.
     */
    public static int extractSpeed(int value) {
        return ConvertUtil.extractBits(0, 16, value);
    }

    /**
     * Gives the decimal text of i, e.g. 26 becomes the string 26.
     */
    public static String intToString(int i) {
        return "" + i;
    }

    public static VrvConditionerHelper getInstance() {
        return instance;
    }

    /**
     * Maps a speed string to its label. Unrecognised strings show the low label, and a null string
     * throws NullPointerException because a switch on a String dereferences it.
     */
    public static String speedLabel(String speed) {
        int strId = 0;
        switch (speed) {
            case "auto":
                strId = R.string.conditioner_auto;
                break;
            case "low":
                strId = R.string.xinfeng_conditioner_low;
                break;
            case "mid":
                strId = R.string.xinfeng_conditioner_middle;
                break;
            case "high":
                strId = R.string.xinfeng_conditioner_high;
                break;
            default:
                strId = R.string.xinfeng_conditioner_low;
                break;
        }
        return context.getString(strId);
    }

    public static int passThrough(int value) {
        return value;
    }

    /**
     * describeDeviceState uses this to keep the fractional part in Celsius text when
     * TEMPERATURE_STEP.isEqualZeroPoint5 accepts the device.
     */
    private static boolean hasZeroPointFive(String deviceId) {
        return ObjectModelPropertyMap.TEMPERATURE_STEP.isEqualZeroPoint5(deviceId);
    }

    /**
     * Returns the range 24 to 32 field of status, as ConvertUtil.extractBits reads it.
     */
    public static int extractHighByte(int status) {
        return ConvertUtil.extractBits(24, 32, status);
    }

    /**
     * True for exactly five listed sub-device type codes; these keep decimals in Celsius text and
     * use the scaled Fahrenheit conversion.
     */
    public static boolean isHalfDegreeSubType(int subDeviceType) {
        return subDeviceType == 1025 || subDeviceType == 1030 || subDeviceType == 1073 || subDeviceType == 1026 || subDeviceType == 1031;
    }

    /**
     * Builds mode and temperature text from mode strings in any of the spellings the cases list.
     * The result is always the label, a space, then the temperature text, which may be empty.
     */
    public static String describeDeviceState(Device device, String systemMode, String voiceMode, String temperature) {
        StringBuilder sb = new StringBuilder();
        float temp = 0.0f;
        // A null temperature stays 0.0, which every branch reads as no reading; a non-numeric
        // string makes Float.parseFloat throw NumberFormatException.
        if (temperature != null) {
            temp = Float.parseFloat(temperature);
        }
        // Unrecognised modes keep the auto label and get no temperature; a null systemMode throws
        // NullPointerException at the switch.
        int resId = R.string.conditioner_auto;
        String temps = "";
        switch (systemMode) {
            case "heating":
            case "HEAT":
                resId = R.string.conditioner_hot;
                if (temp != 0.0f) {
                    boolean isCelsius = SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit));
                    // Fahrenheit: half-degree sub-types go through celsiusToFahrenheitScaled with
                    // 1 as its second argument, and others go through celsiusToFahrenheit.
                    if (!isCelsius) {
                        if (isHalfDegreeSubType(device.getSubDeviceType())) {
                            temps = ConvertUtil.celsiusToFahrenheitScaled(temp, 1) + context.getString(R.string.conditioner_temperature_unit1);
                        } else {
                            temps = ConvertUtil.celsiusToFahrenheit(temp) + context.getString(R.string.conditioner_temperature_unit1);
                        }

                    } else {
                        // Celsius: for half-degree sub-types or a 0.5 step the float is printed,
                        // so 26.5 shows as 26.5 and 26 shows as 26.0; for others the value is
                        // truncated, so 26.5 shows as 26.
                        if (isHalfDegreeSubType(device.getSubDeviceType()) || hasZeroPointFive(device.getDeviceId())) {
                            temps = temp + context.getString(R.string.conditioner_temperature_unit);
                        } else {
                            temps = (int) temp + context.getString(R.string.conditioner_temperature_unit);// (int) 取整
                        }
                    }
                }
                break;
            case "dry":
            case "DEHUMIDIFICATION":
            case "arefaction":
                resId = R.string.conditioner_dehumidifier;
                break;
            case "cooling":
            case "COOL":
                resId = R.string.conditioner_cold;
                // Follows the same formatting rules as the heating branch.
                if (temp != 0.0f) {
                    boolean isCelsius = SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit));
                    if (!isCelsius) {
                        if (isHalfDegreeSubType(device.getSubDeviceType())) {
                            temps = ConvertUtil.celsiusToFahrenheitScaled(temp, 1) + context.getString(R.string.conditioner_temperature_unit1);
                        } else {
                            temps = ConvertUtil.celsiusToFahrenheit(temp) + context.getString(R.string.conditioner_temperature_unit1);
                        }
                    } else {
                        if (isHalfDegreeSubType(device.getSubDeviceType()) || hasZeroPointFive(device.getDeviceId())) {
                            temps = temp + context.getString(R.string.conditioner_temperature_unit);
                        } else {
                            temps = (int) temp + context.getString(R.string.conditioner_temperature_unit);
                        }
                    }
                }
                break;
            case "FAN":
            case "fan":
                resId = R.string.conditioner_wind;
                // Sub-1025-family devices and device type 508 use the VRV fan label instead of the
                // generic one.
                if (ProductManager.isSub1025Family(device) || device.getDeviceType() == 508) {
                    resId = R.string.vrv_mode_wind;
                }
                break;
            case "auto":
                resId = R.string.conditioner_auto;
                break;
        }
        // For devices that isType507Sub1006 accepts, temperature text is built for every mode,
        // including dry, fan and auto, and it replaces whatever the switch set.
        if (ProductManager.isType507Sub1006(device)) {
            if (temp != 0.0f) {
                boolean isCelsius = SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit));
                if (!isCelsius) {
                    if (isHalfDegreeSubType(device.getSubDeviceType())) {
                        temps = ConvertUtil.celsiusToFahrenheitScaled(temp, 1) + context.getString(R.string.conditioner_temperature_unit1);
                    } else {
                        temps = ConvertUtil.celsiusToFahrenheit(temp) + context.getString(R.string.conditioner_temperature_unit1);
                    }
                } else {
                    if (isHalfDegreeSubType(device.getSubDeviceType()) || hasZeroPointFive(device.getDeviceId())) {
                        temps = temp + context.getString(R.string.conditioner_temperature_unit);
                    } else {
                        temps = (int) temp + context.getString(R.string.conditioner_temperature_unit);
                    }
                }
            }
        }

        sb.append(context.getString(resId)).append(" ").append(temps);
        return sb.toString();
    }

    /**
     * Mode-only text for a DeviceStatus; it uses the same value1 off rule and mode mapping as
     * describeAction but never adds a temperature.
     */
    public static String describeStatus(DeviceStatus status) {
        StringBuilder sb = new StringBuilder();
        int mode = status.getValue2();
        // 1,自动,2抽湿,3 制冷,4 制热,7 送风
        if (status.getValue1() == 1) {
            sb.append(context.getString(R.string.action_off));
        } else {
            int modeText = R.string.conditioner_auto;
            switch (mode) {
                case MODE_AUTO:
                    modeText = R.string.conditioner_auto;
                    break;
                case MODE_WIND:
                    modeText = R.string.conditioner_wind;
                    break;
                case MODE_COOL:
                    modeText = R.string.conditioner_cold;
                    break;
                case MODE_DRY:
                    modeText = R.string.ac_state_model_dry;
                    break;
                case MODE_HEAT_ADD:
                    modeText = R.string.vrv_mode_heat_add;
                    break;
                case MODE_HOT:
                    modeText = R.string.conditioner_hot;
                    break;
            }
            sb.append(context.getString(modeText));
        }
        return sb.toString();
    }


    /**
     * 物模型空调的状态文字：模式和目标温度. A target temperature that is not stored ("") is no
     * reading; the wind speed does not show.
     */
    public static String getObjectAcText(Device device, String mode, String temperature, String windSpeed) {
        // Turning an empty string into null keeps Float.parseFloat in describeDeviceState from
        // throwing on it.
        return describeDeviceState(device, mode, windSpeed, temperature == null || temperature.isEmpty() ? null : temperature);
    }

    /**
     * 1025类物模型空调的状态文字：模式和目标温度. A target temperature that is not stored ("") reads
     * as 0, which describeTargetState takes as unset; the wind level does not show.
     */
    public static String getObjectAc1025Text(Device device, String mode, String temperature, float windSpeed) {
        // Any other non-numeric text makes Float.parseFloat throw NumberFormatException here.
        float target = temperature == null || temperature.isEmpty() ? 0f : Float.parseFloat(temperature);
        return describeTargetState(device, mode, String.valueOf(windSpeed), target);
    }

    /**
     * Unlike describeDeviceState, this prints the temperature as a float with the Celsius unit
     * string and reads no unit preference.
     */
    public static String describeTargetState(Device device, String systemMode, String voiceMode, float temperature) {
        StringBuilder sb = new StringBuilder();
        int resId = R.string.conditioner_auto;
        String temps = "";
        switch (systemMode) {
            case "heating":
            case "quickHeat":
                // A zero reading shows 10 in the heating modes, e.g. 10.0 followed by the unit;
                // cooling below substitutes 16.
                if (temperature == 0) temperature = 10;
                resId = R.string.conditioner_hot;
                temps = temperature + context.getString(R.string.conditioner_temperature_unit);
                break;
            case "cooling":
                if (temperature == 0) temperature = 16;
                resId = R.string.conditioner_cold;
                temps = temperature + context.getString(R.string.conditioner_temperature_unit);
                break;
            // Dry, fan and auto show no temperature; other mode strings keep the auto label, and a
            // null systemMode throws NullPointerException.
            case "dry":
                resId = R.string.conditioner_dehumidifier;
                break;
            case "fan":
                resId = R.string.vrv_mode_wind;
                break;
            case "auto":
                resId = R.string.conditioner_auto;
                break;
        }
        // Appended for every mode. The zero substitution applies only after heating or cooling, so
        // fan mode with 0 reads 0.0 followed by the unit.
        if (ProductManager.isType507Sub1006(device)) {
            temps = temperature + context.getString(R.string.conditioner_temperature_unit);
        }
        sb.append(context.getString(resId)).append(" ").append(temps);
        return sb.toString();
    }
}
