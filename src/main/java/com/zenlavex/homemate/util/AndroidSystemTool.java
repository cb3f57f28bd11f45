/*
 * Fetches the Wi-Fi and connectivity system services from a Context. Any exception is logged and
 * the method returns null instead, so callers must null-check the result.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class AndroidSystemTool {

    public static WifiManager getWifiManager(Context context) {
        WifiManager wifiManager = null;
        try {
            // The cast is needed because getSystemService returns Object; a null context throws
            // here and is caught below.
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
        return wifiManager;
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
        return connectivityManager;
    }
}
