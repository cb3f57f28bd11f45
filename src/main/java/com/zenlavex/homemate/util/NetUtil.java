package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.sharedPreferences.HostCache;

/**
 * The older callers' names for the network checks of {@link NetworkUtil}.
 */
public class NetUtil extends NetworkUtil {

    public static boolean isNetworkEnable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    /** 0 no network, 1 Wi-Fi, 2 mobile, 3 ethernet. */
    public static int judgeNetConnect(Context context) {
        return getNetworkType(context);
    }

    public static boolean isSameLAN(Context context, String ip) {
        return isSameLan(context, ip);
    }

    public static String getBroadcastIp(Context context) {
        return getBroadcastAddress(context);
    }

    public static String getPhoneIpv4(Context context) {
        return getLocalIpv4(context);
    }

    /** True on Wi-Fi when the hub uid's last known address is in the phone's subnet. */
    public static boolean isLocalLan(Context context, String uid) {
        return isWifi(context) && isSameLan(context, HostCache.getGatewayIp(context, uid));
    }
}
