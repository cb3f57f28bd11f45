/*
 * Static converters for a second air-conditioner encoding. They cycle wind-speed and mode values
 * for toggle controls and pull temperature, mode and high-byte fields out of 32-bit values through
 * ConvertUtil.extractBits. Temperatures are divided by 100 with integer division, and
 * clampTemperature limits them to 16 to 32.
 */
package com.zenlavex.homemate.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调值转换相关工具类
 */
public class AirConditionerValueUtil extends BaseUtil {

    /**
     * 最小温度
     */
    public static final int MIN_TEMPERATURE = 16;
    /**
     * 最大温度
     */
    public static final int MAX_TEMPERATURE = 32;

    public static final int WIND_SPEED_LOW = 1;

    public static final int WIND_SPEED_MID = 2;

    public static final int WIND_SPEED_HIGH = 3;
    public static final int WIND_SPEED_TOP = 4;
    public static final int WIND_SPEED_MAX = 5;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int MODE_DRY = 7;
    public static final int TEMPERATURE_SCALE = 100;

    /**
     * The only instance, returned by getInstance; the private constructor prevents any other
     * instance from being created.
     */
    private static AirConditionerValueUtil INSTANCE = new AirConditionerValueUtil();

    private AirConditionerValueUtil() {
    }

    /**
     * 风速循环切换：1 -> 2 -> 3 -> 1
     */
    public static int nextSpeedValue(int windSpeed) {
        List<Integer> windList = new ArrayList<Integer>();
        windList.add(WIND_SPEED_LOW);
        windList.add(WIND_SPEED_MID);
        windList.add(WIND_SPEED_HIGH);

        // An unknown speed, such as WIND_SPEED_TOP or WIND_SPEED_MAX, has indexOf -1, so the cycle
        // restarts at WIND_SPEED_LOW.
        int index = windList.indexOf(windSpeed) + 1;

        if (index >= windList.size()) {
            //重置
            index = 0;
        }

        if (index >= 0 && index < windList.size()) {
            return windList.get(index);
        }
        return WIND_SPEED_LOW;
    }

    /**
     * 模式循环切换，状态值顺序为（3，4，7，2）
     */
    public static int nextModeValue(int value) {
        List<Integer> valueList = new ArrayList<Integer>();
        valueList.add(3);
        valueList.add(4);
        valueList.add(MODE_DRY);
        valueList.add(2);

        // For example, 7 sits at index 2, so the next value is 2. 2 is last and wraps to 3, and
        // any value not in the list also gives 3.
        int index = valueList.indexOf(value) + 1;

        if (index >= valueList.size()) {
            // 重置
            index = 0;
        }

        if (index >= 0 && index < valueList.size()) {
            return valueList.get(index);
        }
        return 3;
    }

    public static String formatTemperature(int temperature) {
        // 数值偏移14后转为文本
        return String.valueOf(temperature + 14);
    }

    public static int getTemperature(int value3) {
        // Integer division truncates, so an extracted field of 2650 gives 26. No clamping happens
        // here, unlike in clampTemperature.
        return ConvertUtil.extractBits(16, 32, value3) / 100;
    }

    public static int getMode(int low16) {
        return ConvertUtil.extractBits(0, 16, low16);
    }

    public static String toText(int mode) {
        return mode + "";
    }

    public static AirConditionerValueUtil getInstance() {
        return INSTANCE;
    }

    public static int toValue(int value) {
        return value;
    }

    public static int clampTemperature(int temp) {
        // 取低16位并除以100得到实际温度
        temp = getMode(temp) / 100;
        if (temp < MIN_TEMPERATURE) {
            temp = MIN_TEMPERATURE;
        }
        if (temp > MAX_TEMPERATURE) {
            temp = MAX_TEMPERATURE;
        }
        return temp;
    }

    public static int getHighByte(int value4) {
        return ConvertUtil.extractBits(24, 32, value4);
    }

    /**
     * Returns false only for 2 and MODE_DRY (7).
     */
    public static boolean isNotSpecialMode(int mode) {
        return mode != 2 && mode != MODE_DRY;
    }
}
