package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;

import com.zenlavex.homemate.util.StringUtil2;

/**
 * Model id a Wi-Fi device reported while it was being set up, keyed by its mac (which is also its
 * uid): the device list puts it in place of the model the server sends for these devices.
 */
public class DeviceModelIdCache {

    private static final String KEY_PREFIX = "deviceModelId_";

    public static void saveDeviceModelId(Context context, String mac, String modelId) {
        if (context == null || StringUtil2.isEmpty(mac)) {
            return;
        }
        context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit()
                .putString(KEY_PREFIX + mac, modelId).apply();
    }

    public static String getDeviceModelId(Context context, String mac) {
        if (context == null || StringUtil2.isEmpty(mac)) {
            return null;
        }
        return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getString(KEY_PREFIX + mac, null);
    }
}
