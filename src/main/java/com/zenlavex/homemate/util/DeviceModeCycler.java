/*
 * Steps a device's working mode and level to the next value in a fixed cycle, and converts small
 * integer codes by lookup, bit extraction and packing. Only nextMode consults ProductManager,
 * which it uses to choose its mode list; every method is static and keeps no state.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备模式切换器
 */
public class DeviceModeCycler {



    /**
     * Maps 1 to 1, 2 to 2 and everything else to 3, which are the same results as toStepIndex.
     */
    public static int toStepIndexAlt(int mode) {
        switch (mode) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 3;
        }
    }
    /**
     * Returns the next mode in the cycle. If the current mode is not found 
     * in the cycle list, returns the first mode.
     * 获取当前工作模式的下一个
     */
    public static int nextMode(Device device, int currentMode) {
        // List order is the cycle order; the five-mode check runs first, so it wins if both checks
        // pass.
        List<Integer> modes = new ArrayList<>();
        if (ProductManager.hasFiveModeCycle(device)) {
            modes.add(0);
            modes.add(1);
            modes.add(2);
            modes.add(3);
            modes.add(5);
        } else if (ProductManager.hasEightModeCycle(device)) {
            modes.add(0);
            modes.add(1);
            modes.add(2);
            modes.add(3);
            modes.add(4);
            modes.add(5);
            modes.add(6);
            modes.add(7);
        } else {
            modes.add(0);
            modes.add(1);
            modes.add(5);
            modes.add(6);
            modes.add(7);
        }
        // With the list 0,1,2,3,5, mode 3 gives index 4 and result 5, and mode 5 wraps to 0. An
        // unknown mode gets -1 + 1 = 0, which picks the first entry.
        int index = modes.indexOf(currentMode) + 1;
        if (index >= modes.size()) {
            index = 0;
        }
        if (index < 0 || index >= modes.size()) {
            return 0;
        }
        return modes.get(index);
    }

    public static int nextLevel(int currentLevel) {
        List<Integer> modes = new ArrayList<>();
        modes.add(1);
        modes.add(2);
        modes.add(3);
        modes.add(4);
        // Level 4 wraps to 1, and an unknown level such as 9 also yields 1, since indexOf returns
        // -1.
        int index = modes.indexOf(currentLevel) + 1;
        if (index >= modes.size()) {
            index = 0;
        }
        if (index < 0 || index >= modes.size()) {
            return 4;
        }
        return modes.get(index);
    }

    public static int lowNibble(int value) {
        return value & 0x0F;
    }

    public static int decodeCode(int value) {
        return ConvertUtil.roundCentiToInt(StringUtil2.toCentiValue(value));
    }

    public static int isCodeOne(int value) {
        if (value != 4) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Unlisted values such as 2 fall through to 1; 1 and 7 both map to 4.
     */
    public static int mapCode(int value) {
        if (value == 0) {
            return 3;
        } else if (value == 1) {
            return 4;
        } else if (value == 3) {
            return 2;
        } else if (value == 5) {
            return 7;
        } else if (value == 7) {
            return 4;
        }
        return 1;
    }

    public static int toStepIndex(int mode) {
        int rst;
        if (mode == 1) {
            rst = 1;
        } else if (mode == 2) {
            rst = 2;
        } else {
            rst = 3;
        }
        return rst;
    }
    /**
     * Takes bits 4 to 11 and limits them to 5..35: 0x1A0 gives 26, which is kept as is, while
     * 0x020 gives 2, which is raised to 5.
     */
    public static int clampTemperature(int tempCode) {
        int tempC = ((tempCode) >> 4) & 0xFF;
        if (tempC < 5) {
            tempC = 5;
        }
        if (tempC > 35) {
            tempC = 35;
        }
        return tempC;
    }
    public static boolean isCodeEnabled(int rawMode) {
        return rawMode != 6;
    }
    /**
     * Fields are ORed unmasked, so lowNibble must fit in 4 bits and midNibble in 8 bits to avoid
     * overlap. packState(2, 3, 1) is 0x3012, from which highNibble reads 3 and lowNibble reads 2.
     */
    public static int packState(int lowNibble, int highNibble, int midNibble) {
        return lowNibble | (midNibble << 4) | (highNibble << 12);
    }
    public static int highNibble(int rawMode) {
        return (rawMode >> 12) & 0x0F;
    }
}
