/*
 * Builds temperature option labels for pickers and decodes temperatures and mode bits packed into
 * Action and DeviceStatus integers. Labels cover an inclusive whole-degree range, optionally with
 * half steps, in Celsius or, when SensorUnitPrefs.isSensorUnit returns false, converted by
 * ConvertUtil.celsiusToFahrenheit with the alternate unit string. Device ranges come from the
 * device's minimum and maximum temperature properties, with 10 and 30 as fallbacks. The decoders
 * read fixed bit fields: the current temperature in bits 8 to 15 of value2, and the target in its
 * low five bits offset by 10.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 温度选项与状态解析工具类
 */
public class TemperatureUtil {

    /**
     * This is also the offset added to the five-bit target field, so decoded targets run from 10
     * to 41.
     */
    public static final int MIN_TEMP = 10;
    public static final int MAX_TEMP = 30;

    /**
     * 通用温度选项构建入口
     */
    public static List<String> getTemperatureOptions(Context context) {
        // With the default bounds this gives 21 labels, one per whole degree from 10 to 30.
        return getTemperatureLabels(context, MIN_TEMP, MAX_TEMP);
    }

    /**
     * 通用整数温度档列表
     */
    public static List<String> getTemperatureLabels(Context context, int minTemp, int maxTemp) {
        List<String> temps = new ArrayList<>();
        temps.clear();
        for (int i = minTemp; i <= maxTemp; i++) {
            // When isSensorUnit returns false, the degree is converted and suffixed with
            // conditioner_temperature_unit1; otherwise the Celsius integer is suffixed with
            // conditioner_temperature_unit.
            if (!SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit),
                    context.getString(R.string.conditioner_temperature_unit))) {
                temps.add(ConvertUtil.celsiusToFahrenheit(i) +
                        context.getString(R.string.conditioner_temperature_unit1));
            } else {
                temps.add(i + context.getString(R.string.conditioner_temperature_unit));
            }
        }
        return temps;
    }

    /**
     * 带半度步进的温度档列表
     */
    public static List<String> getTemperatureLabelsWithHalfSteps(Context context, int minTemp, int maxTemp) {
        List<String> temps = new ArrayList<>();
        Set<String> tempSet = new HashSet<>();
        temps.clear();
        for (int i = minTemp; i <= maxTemp; i++) {
            // A float label prints with a decimal, so whole degrees read as 10.0 rather than 10.
            float label = i;
            if (!SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit),
                    context.getString(R.string.conditioner_temperature_unit))) {
                String text = ConvertUtil.celsiusToFahrenheit(label) +
                        context.getString(R.string.conditioner_temperature_unit1);
                // The set drops any label text already added, so two steps that convert to the
                // same text appear once.
                if (tempSet.add(text)) {
                    temps.add(text);
                }
            } else {
                String text = label + context.getString(R.string.conditioner_temperature_unit);
                if (tempSet.add(text)) {
                    temps.add(text);
                }
            }

            // A half step follows every whole degree except the last, so 10 to 12 yields 10.0,
            // 10.5, 11.0, 11.5 and 12.0 before any dedupe.
            if (i < maxTemp) {
                if (!SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit),
                        context.getString(R.string.conditioner_temperature_unit))) {
                    String text = ConvertUtil.celsiusToFahrenheit((float) (i + 0.5)) +
                            context.getString(R.string.conditioner_temperature_unit1);
                    if (tempSet.add(text)) {
                        temps.add(text);
                    }
                } else {
                    // i + 0.5 is evaluated before the string concatenation, so i = 10 gives 10.5
                    // followed by the unit.
                    String text = i + 0.5 + context.getString(R.string.conditioner_temperature_unit);
                    if (tempSet.add(text)) {
                        temps.add(text);
                    }
                }
            }
        }
        return temps;
    }

    /**
     * 设备专属温度选项入口
     */
    public static List<String> getDeviceTemperatureOptions(Context context, Device device) {
        int minTemp = MIN_TEMP;
        int maxTemp = MAX_TEMP;
        if (device != null) {
            int minValue = ObjectModelPropertyMap.MIN_TEMPERATURE.getObjectValue(device.getDeviceId());
            int maxValue = ObjectModelPropertyMap.MAX_TEMPERATURE.getObjectValue(device.getDeviceId());
            // Only positive property values override the defaults; if the resulting minimum
            // exceeds the maximum, the list is empty.
            if (minValue > 0) {
                minTemp = minValue;
            }
            if (maxValue > 0) {
                maxTemp = maxValue;
            }
        }
        return getTemperatureLabelsWithHalfSteps(context, minTemp, maxTemp);
    }

    /**
     * 控制指令里的模式位入口
     */
    public static int getModeBits(Action action) {
        if (action != null) {
            // The bit is masked but not shifted, so the result is 0 or 8.
            return action.getValue1() & 0x8;
        }
        return 0;
    }

    /**
     * 当前温度位入口
     */
    public static int getCurrentTempBits(Action action) {
        if (action != null) {
            // value2 0x1A05 gives 0x1A00 >> 8 = 26.
            return (action.getValue2() & 0xFF00) >> 8;
        }
        return 0;
    }

    /**
     * 当前温度状态解析
     */
    public static int getCurrentTempFromStatus(DeviceStatus status) {
        if (status != null) {
            int value2 = status.getValue2();
            int currentTemp = ((value2) & 0xFF00);
            MyLogger.wulog().d("value2=" + value2 + " currentTemp=" + currentTemp);
            return currentTemp >> 8;
        }
        return 0;
    }

    /**
     * 目标温度位入口
     */
    public static int getTargetTempFromAction(Action action) {
        if (action != null) {
            return decodeTargetTemp(action.getValue2());
        }
        return 0;
    }

    /**
     * 目标温度状态解析
     */
    public static int getTargetTempFromStatus(DeviceStatus status) {
        if (status != null) {
            // Same decoding as decodeTargetTemp, with the literal 10 as the offset: value2 0x1A05
            // has low bits 5, giving 15.
            return (status.getValue2() & 0x1F) + 10;
        }
        return 0;
    }

    /**
     * 通用目标温度解码入口
     */
    public static int decodeTargetTemp(int value2) {
        return (value2 & 0x1F) + MIN_TEMP;
    }

    /**
     * The temperature in bits 4 to 11 of a conditioner status value (the low four bits hold the
     * mode, bits 12 to 15 the wind speed).
     */
    public static int parse(int value) {
        // A value of 0x1A3 gives 0x1A, which is 26.
        return (value >> 4) & 0xFF;
    }
}
