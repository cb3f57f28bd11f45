/*
 * Gives the gateway search code the phone's network details, each read through NetworkUtils2:
 * whether Wi-Fi is connected, the Wi-Fi IPv4 address and SSID, and broadcast addresses.
 * getBroadcastIp covers only the current Wi-Fi subnet, while getClientAddresses returns a list
 * with one address for each IPv4 interface.
 */
package com.zenlavex.searchgateway.util;

import android.content.Context;

import util.NetworkUtils2;

import java.util.List;

public class HNetUtil {

    public static boolean isWifi(Context context) {
        return NetworkUtils2.isWifiConnected(context);
    }

    /**
     * 手机的wifi ipv4地址
     */
    public static String getPhoneIpv4(Context context) {
        return NetworkUtils2.getWifiIpAddress(context);
    }

    public static String getWifiSSID(Context context) {
        return NetworkUtils2.getWifiSsid(context);
    }

    /**
     * 当前wifi子网的广播地址
     */
    public static String getBroadcastIp(Context context) {
        return NetworkUtils2.getBroadcastAddress(context);
    }

    /**
     * 所有ipv4网卡的广播地址
     */
    public static List<String> getClientAddresses() {
        return NetworkUtils2.getBroadcastAddresses();
    }
}
