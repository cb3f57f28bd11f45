/*
 * Searches the Wi-Fi scan results and returns the capabilities string of the first network whose
 * SSID equals the given one. Returns null when the manager is null, there are no results or
 * nothing matches.
 */
package com.zenlavex.homemate.device.velravik;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiUtils {
    public static String getWifiCapabilities(WifiManager wm, String wifiSSID) {
        if (null == wm)
            return null;
        List<ScanResult> scanResults = wm.getScanResults();
        String capabilities = null;
        if (scanResults != null && scanResults.size() > 0) {
            for (ScanResult scanResult : scanResults) {
                if (scanResult.SSID.equals(wifiSSID)) {
                    return capabilities = scanResult.capabilities;
                }
            }
        }
        return capabilities;
    }
}
