package com.zenlavex.homemate.model;

import android.content.Context;

/**
 * Older name of the device-status report hub: it hands out the one PropertyReportManager.
 */
public class DeviceStatusManager {

    private DeviceStatusManager() {
    }

    public static PropertyReportManager getInstance(Context context) {
        return PropertyReportManager.getInstance(context);
    }
}
