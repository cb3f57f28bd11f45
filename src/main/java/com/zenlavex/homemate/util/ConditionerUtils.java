/*
 * Helpers for air-conditioner state packed into one int: the low 4 bits are the mode, bits 4 to 11
 * the temperature and bits 12 to 15 the fan speed. encodeState builds the int and the extract
 * methods unpack it. The next methods cycle mode and speed, and the name methods turn codes into
 * localized strings through the app context. The to-code methods remap values to another
 * numbering.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.product.ProductManager;

import java.util.ArrayList;
import java.util.List;

public class ConditionerUtils {

    /**
     * fan_type:1 低风
     * fan_type:2 中风
     * fan_type:3 高风
     */
    public static int nextSpeed(int fanType) {

        List<Integer> list = new ArrayList<>();
        list.add(1);
        list.add(2);
        list.add(3);
        list.add(4);
        // Cycles 1, 2, 3, 4 and back to 1; a value not in the list gives indexOf -1, so it also
        // restarts at 1.
        int i = list.indexOf(fanType) + 1;
        if (i >= list.size()) {
            i = 0;
        }
        if (i >= 0 && i < list.size()) {
            return list.get(i);
        } else {
            return 4;
        }
    }

    /**
     * mode 0 表示制冷
     * mode 1 表示制热
     * mode 2 表示自动
     * mode 3 表示抽湿
     */
    public static int nextMode(Device device, int mode) {
        List<Integer> list = new ArrayList<>();
        // The mode cycle depends on the product model: 0, 1, 2, 3, 5 for models ProductManager
        // reports as Hitachi, the full 0 to 7 for Gree, and 0, 1, 5, 6, 7 otherwise.
        if (ProductManager.isHitachiModel(device)) {
            list.add(0);
            list.add(1);
            list.add(2);
            list.add(3);
            list.add(5);
        }
        else if (ProductManager.isGreeModel(device)) {
            list.add(0);
            list.add(1);
            list.add(2);
            list.add(3);
            list.add(4);
            list.add(5);
            list.add(6);
            list.add(7);
        } else {
            list.add(0);
            list.add(1);
            list.add(5);
            list.add(6);
            list.add(7);
        }

        // Steps to the next mode in the chosen list and wraps to its first entry; an unknown mode
        // also yields the first entry, 0.
        int i = list.indexOf(mode) + 1;
        if (i >= list.size()) {
            i = 0;
        }
        if (i >= 0 && i < list.size()) {
            return list.get(i);
        } else {
            return 0;
        }

    }

    /**
     * 状态值：最低四位表示模式，第4~11位表示温度，第12~15位表示风速
     */
    public static int decodeTemperature(int value) {
        value = StringUtil2.toIntValue(value);
        return TemperatureUtil.parse(value);
    }

    public static int extractMode(int value) {
        return value & 0x00F;
    }

    public static int extractTemperature(int value) {
        // Reads 8 bits but clamps the result to 5..35 degrees.
        int temperature = (value >> 4) & 0xFF;

        if (temperature < 5) {
            temperature = 5;
        }
        if (temperature > 35) {
            return 35;
        }
        return temperature;
    }

    public static int encodeState(int mode, int windSpeed, int temperature) {
        // No masking is done, so mode and wind must fit in 4 bits and temperature in 8. E.g. mode
        // 1, wind 2, temperature 26 gives 1 | 416 | 8192 = 8609, which extractMode,
        // extractTemperature and extractWind turn back into 1, 26 and 2.
        return mode | (temperature << 4) | (windSpeed << 12);
    }

    public static int extractWind(int value) {
        return (value >> 12) & 0xF;
    }

    public static String getWindName(int value) {
        return getWindNameById(extractWind(value));
    }

    public static String getWindNameById(int wind) {
        Context context = ViHomeProApp.getAppContext();
        switch (wind) {
            case 1:
                return context.getString(R.string.conditioner_low_wind);
            case 2:
                return context.getString(R.string.conditioner_middle_wind);
            case 3:
                return context.getString(R.string.conditioner_high_wind);
            case 4:
                return context.getString(R.string.conditioner_auto);
            // Unknown speed codes give an empty string rather than a label.
            default:
                return "";
        }
    }

    public static String getModeName(int mode) {
        Context context = ViHomeProApp.getAppContext();
        switch (mode) {
            case 0:
                return context.getString(R.string.conditioner_cold);
            case 1:
                return context.getString(R.string.conditioner_hot);
            case 2:
                return context.getString(R.string.conditioner_auto);
            case 3:
                return context.getString(R.string.conditioner_dehumidifier);
            case 4:
                return context.getString(R.string.fast_heat);
            case 5:
                return context.getString(R.string.conditioner_wind);
            case 6:
                return context.getString(R.string.floor_heating);
            case 7:
                return context.getString(R.string.model_floor_heat_heating);
            // Any unrecognised mode code falls back to the cooling label.
            default:
                return context.getString(R.string.conditioner_cold);
        }
    }

    public static String getModeNameFromCode(int modeState) {
        return getModeName(extractMode(modeState));
    }

    public static String describeAction(Context context, Action action) {
        StringBuilder sb = new StringBuilder();

        // value2 holds the packed state, so 8609 reads as the mode-1 label, a space, 26 and the
        // unit string; the temperature is decoded even when unused.
        int temperature = extractTemperature(action.getValue2());
        int value = action.getValue1();
        // value1 of 1 produces only the off label.
        if (value == 1) {
            sb.append(context.getString(R.string.action_off));
        } else {
            sb.append(getModeNameFromCode(action.getValue2()));
            sb.append(" ");
            sb.append(temperature);
            sb.append(context.getString(R.string.conditioner_temperature_unit));
        }

        return sb.toString();
    }

    public static boolean isNotFloorHeat(int value) {
        // Mode 6 is the code getModeName labels as floor heating.
        return value != 6;
    }

    public static int toModeCode(int value) {
        // Maps 0 to 3, 1 and 7 to 4, 5 to 7, 3 to 2, and every other value, including 2, 4 and 6,
        // to 1.
        switch (value) {
            case 0:
                return 3;

            case 1:
                return 4;

            case 5:
                return 7;

            case 3:
                return 2;

            case 7:
                return 4;

            default:
                return 1;
        }
    }

    public static int toFanCode(int value) {
        // Keeps 1 and 2 and maps every other value to 3.
        if (value == 1) {
            return 1;
        } else if (value == 2) {
            return 2;
        }
        return 3;
    }

    public static int toSwitchCode(int value) {
        // Only 4 maps to 1; every other value maps to 0.
        if (value == 4) {
            return 1;
        }
        return 0;
    }

    public static int toWindCode(int value) {
        // Same mapping as toFanCode: 1 and 2 pass through, anything else becomes 3.
        if (value == 1) {
            return 1;
        } else if (value == 2) {
            return 2;
        }
        return 3;
    }
}
