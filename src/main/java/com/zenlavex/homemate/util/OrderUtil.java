package com.zenlavex.homemate.util;

import com.zenlavex.homemate.data.CommandNames;

/**
 * Rules on control orders (the "order" of a control command).
 */
public class OrderUtil {

    /**
     * Orders the user sends in quick succession while dragging a slider or stepping a value
     * (brightness, colour, colour temperature, temperature, angle, page and volume steps). They
     * go out without waiting for a default response, since the next step follows at once.
     */
    private static final String[] CONTINUOUS_ORDERS = {
            CommandNames.MOVE_TO_LEVEL, CommandNames.FAST_MOVE_TO_LEVEL,
            CommandNames.COLOR_CONTROL, CommandNames.COLOR_TEMPERATURE, CommandNames.FAST_COLOR_TEMPERATURE,
            CommandNames.MOVE_TO_HUE, CommandNames.MOVE_TO_SATURATION, CommandNames.MOVE_HUE_AND_SATURATION,
            CommandNames.TEMPERATURE_SETTING, CommandNames.HEATING_TEMPERATURE_SETTING,
            CommandNames.REFRIGERATION_TEMPERATURE_SETTING,
            CommandNames.ANGLE_SETTING, CommandNames.PAGE_UP, CommandNames.PAGE_DOWN,
            CommandNames.HOPE_VOLUME_UP, CommandNames.HOPE_VOLUME_DOWN,
    };

    public static boolean isContinuousOrder(String order) {
        if (order == null) {
            return false;
        }
        for (String continuousOrder : CONTINUOUS_ORDERS) {
            if (continuousOrder.equals(order)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Orders that change a device property the device then reports (switching, level, colour,
     * curtain position, arming and the climate settings). For these a control counts as done only
     * when the matching status report arrives, not on the command's reply alone.
     */
    private static final String[] PROPERTY_ORDERS = {
            CommandNames.ON, CommandNames.OFF, CommandNames.TOGGLE,
            CommandNames.OPEN, CommandNames.CLOSE, CommandNames.STOP,
            CommandNames.MOVE_TO_LEVEL, CommandNames.FAST_MOVE_TO_LEVEL,
            CommandNames.COLOR_CONTROL, CommandNames.COLOR_TEMPERATURE, CommandNames.FAST_COLOR_TEMPERATURE,
            CommandNames.MOVE_TO_HUE, CommandNames.MOVE_TO_SATURATION, CommandNames.MOVE_HUE_AND_SATURATION,
            CommandNames.ALARM, CommandNames.DISALARM,
            CommandNames.TEMPERATURE_SETTING, CommandNames.MODE_SETTING, CommandNames.WIND_SETTING,
            CommandNames.HEATING_TEMPERATURE_SETTING, CommandNames.REFRIGERATION_TEMPERATURE_SETTING,
    };

    public static boolean isPropertyOrder(String order) {
        if (order == null) {
            return false;
        }
        for (String propertyOrder : PROPERTY_ORDERS) {
            if (propertyOrder.equals(order)) {
                return true;
            }
        }
        return false;
    }
}
