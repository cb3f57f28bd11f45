/*
 * Decodes floor-heating values packed into the value1 and value2 integers of a device status or a
 * scene action, and builds the list of selectable set-point labels. value2 carries the set
 * temperature in its low five bits as an offset from TEMP_MIN, and the current temperature in its
 * high byte (bits 8 to 15). value1 bit 3 carries the on/off flag. A null status or action gives 0
 * from every getter.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class FloorHeatUtil {


    /**
     * 地暖温度最大值
     */
    public static final int TEMP_MAX = 30;
    /**
     * 地暖温度最小值
     */
    public static final int TEMP_MIN = 10;

    /**
     * 获取地暖设置的温度值
     *
     * @param deviceStatus
     * @return int
     */
    public static int getFloorHeatSetTemp(DeviceStatus deviceStatus) {
        int setTemp = 0;
        if (deviceStatus != null) {
            int value2 = deviceStatus.getValue2();
            // The low five bits hold an offset of 0 to 31 added to TEMP_MIN; e.g. value2 0x1A05
            // gives 5 + 10 = 15.
            setTemp = (value2 & 0x001F) + TEMP_MIN;
        }
        return setTemp;
    }

    /**
     * 获取地暖设置的温度值
     *
     * @param action
     * @return int
     */
    public static int getFloorHeatSetTemp(Action action) {
        int setTemp = 0;
        if (action != null) {
            int value2 = action.getValue2();
            setTemp = getFloorHeatSetTempByValue2(value2);
        }
        return setTemp;
    }


    public static int getFloorHeatSetTempByValue2(int value2) {
        // Same decoding as the DeviceStatus overload, for a raw value2; the mask allows results
        // from 10 to 41.
        return (value2 & 0x001F) + TEMP_MIN;
    }

    /**
     * 获取地暖当前的温度值
     *
     * @param deviceStatus
     * @return int
     */
    public static int getFloorHeatCurrentTemp(DeviceStatus deviceStatus) {
        int currentTemp = 0;
        if (deviceStatus != null) {
            int value2 = deviceStatus.getValue2();
            // Keeps bits 8 to 15 only; e.g. 0x1A05 becomes 0x1A00, and the shift below turns it
            // into 26.
            currentTemp = value2 & 0xFF00;
            MyLogger.wulog().d("value2=" + value2 + " currentTemp=" + currentTemp);
            currentTemp = currentTemp >> 8;// 高字节=地暖当前温度,右移
        }
        return currentTemp;
    }

    /**
     * 获取地暖当前的温度值
     *
     * @param action
     * @return int
     */
    public static int getFloorHeatCurrentTemp(Action action) {
        int currentTemp = 0;
        if (action != null) {
            int value2 = action.getValue2();
            currentTemp = value2 & 0xFF00;
            currentTemp = currentTemp >> 8;// 高字节=地暖当前温度,右移
        }
        return currentTemp;
    }

    /**
     * 获取当前地暖的开关状态
     *
     * @param action
     * @return int
     */
    public static int getFloorHeatCurrentOnOff(Action action) {
        int onOff = 0;
        if (action != null) {
            int value1 = action.getValue1();
            // Returns the masked bit itself, so "on" is 8, not 1; callers must test for non-zero.
            onOff = value1 & 0x08;
        }
        return onOff;
    }

    /**
     * 添加或刷新资源
     */
    public static List<String> addDataToPick(Context context) {
        String temUnit = context.getResources().getString(R.string.conditioner_temperature_unit);
        List<String> mFloorHeatTempData = new ArrayList<String>();
        if (mFloorHeatTempData != null) {
            mFloorHeatTempData.clear();
            // Produces 21 labels, 10 through 30 inclusive, each followed by the localized
            // temperature unit.
            for (int i = TEMP_MIN; i <= TEMP_MAX; i++) {
                mFloorHeatTempData.add(i + temUnit);
            }
        }
        return mFloorHeatTempData;
    }
}
