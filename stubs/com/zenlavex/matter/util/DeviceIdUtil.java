// Stand-in for the vendor Matter module (com.zenlavex.matter, not served): node ids for commissioned devices, kept in the app's preferences.
package com.zenlavex.matter.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class DeviceIdUtil {
    public static final DeviceIdUtil INSTANCE = new DeviceIdUtil();

    private static final String PREFERENCE_FILE_KEY = "com.zenlavex.matter.PREFERENCE_FILE_KEY";
    private static final String DEVICE_ID_PREFS_KEY = "device_id";
    private static final String LAST_DEVICE_ID_PREFS_KEY = "last_device_id";
    private static final long DEFAULT_DEVICE_ID = 1;

    private DeviceIdUtil() {
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
    }

    public long getNextAvailableId(Context context) {
        return prefs(context).getLong(DEVICE_ID_PREFS_KEY, DEFAULT_DEVICE_ID);
    }

    public void setNextAvailableId(Context context, long newId) {
        prefs(context).edit().putLong(DEVICE_ID_PREFS_KEY, newId).apply();
    }

    public void setCommissionedNodeId(Context context, long nodeId) {
        prefs(context).edit().putLong(LAST_DEVICE_ID_PREFS_KEY, nodeId).apply();
    }

    public long getLastDeviceId(Context context) {
        return prefs(context).getLong(LAST_DEVICE_ID_PREFS_KEY, DEFAULT_DEVICE_ID);
    }
}
