/*
 * Decodes a water device's packed integer status. getStatusBit maps each STATUS_BIT index to a
 * one-bit range passed to ConvertUtil.extractBits, and the four abnormal checks test four of those
 * same ranges directly. getAbnormalMessage runs the checks in a fixed order and returns the first
 * matching message, read through the context inherited from ResourceUtil, or null when none
 * matches. getLevel reads an eight-wide range as the remaining water amount. nextTemperature
 * cycles a target temperature through a fixed list of steps.
 */
package com.zenlavex.homemate.device.water;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class WaterStatusHelper extends ResourceUtil {
    public static final int DEFAULT_TEMPERATURE = 75;
    /**
     * Not itself a selectable step: the temperature list starts at 55 + 5 = 60.
     */
    public static final int MIN_TEMPERATURE = 55;

    // 状态位序号，见 getStatusBit
    public static final int STATUS_BIT_0 = 0;

    public static final int STATUS_BIT_1 = 1;

    public static final int STATUS_BIT_2 = 2;

    public static final int STATUS_BIT_3 = 3;

    public static final int STATUS_BIT_4 = 4;

    public static final int STATUS_BIT_5 = 5;

    public static final int STATUS_BIT_6 = 6;

    public static final int STATUS_BIT_7 = 7;

    public static final int STATUS_BIT_8 = 8;

    public static final int STATUS_BIT_9 = 9;

    public static final int STATUS_BIT_10 = 10;

    public static final int STATUS_BIT_11 = 11;

    public static final int STATUS_BIT_12 = 12;

    public static final int STATUS_BIT_13 = 13;


    /**
     * 根据BIT获取SET状态
     */
    public static boolean isStatusSet(int status, int bit) {
        // True only when the selected range reads exactly 1; an unknown index gives 0 and so
        // false.
        return getStatusBit(status, bit) == 1;
    }


    /**
     * 根据BIT获取状态码
     */
    public static int getStatusBit(int status, int bit) {
        // Index 0 reads range (31, 32), and each higher index moves the range down by one, so
        // index 13 reads (18, 19). Any index outside 0 to 13 matches no case and returns 0.
        int value = 0;
        switch (bit) {
            case STATUS_BIT_0:
                value = ConvertUtil.extractBits(31, 32, status);
                break;
            case STATUS_BIT_1:
                value = ConvertUtil.extractBits(30, 31, status);
                break;
            case STATUS_BIT_2:
                value = ConvertUtil.extractBits(29, 30, status);
                break;
            case STATUS_BIT_3:
                value = ConvertUtil.extractBits(28, 29, status);
                break;
            case STATUS_BIT_4:
                value = ConvertUtil.extractBits(27, 28, status);
                break;
            case STATUS_BIT_5:
                value = ConvertUtil.extractBits(26, 27, status);
                break;
            case STATUS_BIT_6:
                value = ConvertUtil.extractBits(25, 26, status);
                break;
            case STATUS_BIT_7:
                value = ConvertUtil.extractBits(24, 25, status);
                break;
            case STATUS_BIT_8:
                value = ConvertUtil.extractBits(23, 24, status);
                break;
            case STATUS_BIT_9:
                value = ConvertUtil.extractBits(22, 23, status);
                break;
            case STATUS_BIT_10:
                value = ConvertUtil.extractBits(21, 22, status);
                break;
            case STATUS_BIT_11:
                value = ConvertUtil.extractBits(20, 21, status);
                break;
            case STATUS_BIT_12:
                value = ConvertUtil.extractBits(19, 20, status);
                break;
            case STATUS_BIT_13:
                value = ConvertUtil.extractBits(18, 19, status);
                break;
        }
        return value;
    }

    /**
     * 剩余水量
     */
    public static int getLevel(int statusValue) {
        // Hands extractBits the range (8, 16), eight positions wide, and hasLevel treats any
        // nonzero result as water present.
        return ConvertUtil.extractBits(8, 16, statusValue);
    }


    /**
     * 下一个温度
     */
    public static int nextTemperature(int currentTemperature) {
        //温度从60到95，每5度一档，共8档，最后一档之后回到第一档
        List<Integer> list = new ArrayList<>();
        // Builds the steps by adding 5 before each insert: 60, 65, up to 95, eight values in all.
        int temp = MIN_TEMPERATURE;
        for (int i = 0; i < 8; i++) {
            temp = temp + 5;
            list.add(temp);
        }
        // A value missing from the list has indexOf -1, so the result becomes index 0 and it
        // returns 60; the last step 95 gives index 8, which wraps to 0 and also returns 60. For
        // example 75 is at index 3 and returns 80.
        temp = list.indexOf(currentTemperature) + 1;
        if (temp >= list.size()) temp = 0;
        if (temp >= 0 && temp < list.size()) {
            return list.get(temp);
        } else {
            return 0;
        }
    }

    /**
     * 是否有剩余水量
     */
    public static boolean hasLevel(int statusValue) {
        return getLevel(statusValue) != 0;
    }

    /**
     * 设备异常
     */
    public static boolean isDeviceAbnormal(int status) {
        // Reads the same range as STATUS_BIT_3; the save, kettle and take checks below match
        // STATUS_BIT_1, STATUS_BIT_0 and STATUS_BIT_2.
        return ConvertUtil.extractBits(28, 29, status) == 1;
    }

    /**
     * 存水异常
     */
    public static boolean isSaveAbnormal(int status) {
        return ConvertUtil.extractBits(30, 31, status) == 1;
    }

    /**
     * 烧水器异常
     */
    public static boolean isKettleAbnormal(int status) {
        return ConvertUtil.extractBits(31, 32, status) == 1;
    }

    /**
     * 取水异常
     */
    public static boolean isTakeAbnormal(int status) {
        return ConvertUtil.extractBits(29, 30, status) == 1;
    }

    /**
     * 异常状态
     */
    public static String getAbnormalMessage(int status) {
        // When several flags are set, the first check in this order wins: device, then save, then
        // kettle, then take. Callers must handle the null returned when no flag is set.
        String abnormalMessage;
        if (isDeviceAbnormal(status)) {
            abnormalMessage = context.getString(R.string.toast_water_device_abnormal);
        } else if (isSaveAbnormal(status)) {
            abnormalMessage = context.getString(R.string.toast_water_save_abnormal);
        } else if (isKettleAbnormal(status)) {
            abnormalMessage = context.getString(R.string.toast_water_kettle_abnormal);
        } else if (isTakeAbnormal(status)) {
            abnormalMessage = context.getString(R.string.toast_water_take_abnormal);
        } else {
            abnormalMessage = null;
        }
        return abnormalMessage;
    }
}
