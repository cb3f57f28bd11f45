/*
 * Holds two global booleans through SharedPreferencesUtil: whether Wi-Fi was chosen manually, and
 * whether the network was last marked online. The online flag is written only by markNetworkOnline
 * and markNetworkOffline, through a private setter. Both keys are used raw, without buildCacheKey.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

public class NetworkStatusPrefs {
    private static final String networkStatusKey = "networkStatus";
    public static final String manualWifiKey = "manualWifi";

    public static boolean isManualWifi() {
        return SharedPreferencesUtil.getBoolean3(manualWifiKey);
    }

    public static boolean isNetworkOnline() {
        return SharedPreferencesUtil.getBoolean3(networkStatusKey);
    }

    public static void setManualWifi(boolean isManual) {
        SharedPreferencesUtil.putBoolean(manualWifiKey, isManual);
    }

    public static void markNetworkOffline() {
        MyLogger.kLog().d();
        setNetworkStatus(false);
    }

    private static void setNetworkStatus(boolean isOnline) {
        // The only write to the status key, so isNetworkOnline reflects whichever mark method ran
        // last.
        SharedPreferencesUtil.putBoolean(networkStatusKey, isOnline);
    }

    public static void markNetworkOnline() {
        MyLogger.kLog().d();
        setNetworkStatus(true);
    }
}
