package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * Per-device values kept in the shared preferences (their keys contain the deviceId, see
 * DeviceStatusPrefs and DeviceCache).
 */
public class DevicePreferences {

    /**
     * Forgets everything stored for a device that was deleted.
     */
    public static void removeDevice(String deviceId) {
        if (StringUtil2.isEmpty(deviceId)) {
            return;
        }
        SharedPreferencesUtil.removeKeysContaining(deviceId);
    }
}
