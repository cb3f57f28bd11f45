package com.zenlavex.searchgateway.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 缓存网关所在wifi的SSID: the wifi the phone was on when it found each gateway.
 */
public class WifiInfoCache {

    private static final String PREF_NAME = "HomeMate_Gateway_WIFI_INFO";

    private static String ssidKey(String uid) {
        return "gatewayCache" + "_" + "wifi_ssid" + "_" + uid;
    }

    /**
     * An empty SSID is ignored, so a saved one is kept.
     */
    public static void saveGatewayWifiSSID(Context context, String uid, String ssid) {
        if (context != null && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(ssid)) {
            SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(ssidKey(uid), ssid).apply();
        }
    }

    public static String getGatewayWifiSSID(Context context, String uid) {
        if (context == null || TextUtils.isEmpty(uid)) {
            return null;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(ssidKey(uid), null);
    }
}
