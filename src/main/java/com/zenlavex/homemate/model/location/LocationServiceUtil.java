package com.zenlavex.homemate.model.location;

import android.content.Context;

/**
 * Whether the phone's location service is on; BLE and Wi-Fi scans return nothing without it.
 */
public class LocationServiceUtil {

    public static boolean isOpenLocService(Context context) {
        return LocationPermissionUtils.isLocationEnabled(context);
    }
}
