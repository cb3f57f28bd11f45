/*
 * Holds the URL format of the bundled bath heater control page and gives the localized device-off
 * label.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DeviceStatus;

public class DeviceStatusUtil2 {
    /**
     * The single %s is filled with the id value put after "id=".
     */
    public final static String bathHeaterUrlFormat = "file:android_asset/h5plugin/device_control/index.html#/bathheater?id=%s";

    /**
     * Returns the device_off string for any status, null included.
     */
    public static String getDeviceOffText(DeviceStatus deviceStatus) {
        String off = ViHomeApplication.getAppContext().getString(R.string.device_off);
        if (deviceStatus != null) {
            deviceStatus.getValue3();
        }
        return off;
    }
}
