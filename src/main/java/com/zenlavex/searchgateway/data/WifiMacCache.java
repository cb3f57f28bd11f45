/*
 * Stores and reads each gateway's Wi-Fi MAC address per uid in a private SharedPreferences file.
 */
package com.zenlavex.searchgateway.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 缓存wifi mac地址信息
 */
public class WifiMacCache {

    private static final String PREF_NAME = "HomeMate_Gateway_WIFI_MAC";

    /**
     * Returns null when context is null, when uid is empty, or when no MAC was saved.
     */
    public static String getWifiMac(Context context, String uid) {
        if (context != null && !TextUtils.isEmpty(uid)) {
            SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            return sp.getString(wifiMacKey(uid), null);
        }
        return null;
    }

    /**
     * For uid abc the key is gatewayCache_wifi_mac_abc.
     */
    private static String wifiMacKey(String uid) {
        return "gatewayCache" + "_" + "wifi_mac" + "_" + uid;
    }

    /**
     * Silently skips a null context or an empty uid or MAC. commit writes before returning.
     */
    public static void saveWifiMac(Context context, String uid, String mac) {
        if (context != null && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(mac)) {
            SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(wifiMacKey(uid), mac);
            editor.commit();
        }
    }

}
