package com.zenlavex.homemate.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Stretches a timeout or delay (ms) to the current network: unchanged on Wi-Fi and Ethernet,
 * one and a half times on a fast mobile network, twice on a 2G/3G one or when no network is known.
 */
public class PortOffsetHelper {

    public static int offsetPortByNetwork(Context context, int timeMs) {
        if (context == null) {
            return timeMs;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return timeMs * 2;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return timeMs;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return timeMs * 3 / 2;
            default:
                return timeMs * 2;
        }
    }
}
