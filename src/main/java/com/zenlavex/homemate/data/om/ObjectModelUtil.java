package com.zenlavex.homemate.data.om;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.data.om.set.PropertyKeys;

import java.util.Arrays;
import java.util.List;

/**
 * Checks of object-model property statuses against property keys.
 */
public class ObjectModelUtil {

    /**
     * The on/off switch key, the property every object-model device reports.
     */
    public static final List<String> DEFAULT_KEYS = Arrays.asList(PropertyKeys.onOff);

    /**
     * True when any status names one of the keys; null or empty input gives false.
     */
    public static boolean matches(List<String> keys, List<DevicePropertyStatus> statuses) {
        if (keys == null || statuses == null) {
            return false;
        }
        for (DevicePropertyStatus status : statuses) {
            if (status != null && keys.contains(status.getProperty())) {
                return true;
            }
        }
        return false;
    }
}
