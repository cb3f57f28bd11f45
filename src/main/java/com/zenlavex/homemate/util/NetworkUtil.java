package com.zenlavex.homemate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.sharedPreferences.HostCache;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * Network state as the request and socket layers use it. getNetworkType gives 0 (no network),
 * 1 (Wi-Fi: the hubs may be on the same LAN), 2 (mobile) or 3 (ethernet). The shell/APN helpers
 * stand in {@link NetworkUtil2}.
 */
public class NetworkUtil extends NetworkUtil2 {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_ETHERNET = 3;

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 0 no network, 1 Wi-Fi, 2 mobile, 3 ethernet (other kinds count as mobile). */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_ETHERNET;
            default:
                return NETWORK_MOBILE;
        }
    }

    /** The name of a getNetworkType value, for the logs. */
    public static String getNetTypeName(int netType) {
        switch (netType) {
            case NETWORK_WIFI:
                return TYPE_WIFI;
            case NETWORK_MOBILE:
                return TYPE_MOBILE;
            case NETWORK_ETHERNET:
                return TYPE_ETHERNET;
            case NETWORK_NONE:
                return "none";
            default:
                return TYPE_UNKNOWN;
        }
    }

    /**
     * The kind of link the load delays are chosen by: 0 none, 1 Wi-Fi or ethernet, 2 2G, 4 3G,
     * 5 4G, 6 5G, 7 another mobile link.
     */
    public static int getNetType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 4;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 5;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 6;
            default:
                return 7;
        }
    }

    private static WifiManager getWifiManager(Context context) {
        return context == null ? null : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The SSID of the connected Wi-Fi without quotes, or "" when there is none. */
    public static String getWifiSsid(Context context) {
        WifiManager wm = getWifiManager(context);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : StringUtil2.normalize(info.getSSID());
    }

    /** True when the phone is on a device's set-up hotspot (SSID "alink_ZENLAVEX..."). */
    public static boolean isAlinkWifi(Context context) {
        return isWifiConnected(context) && getWifiSsid(context).startsWith(ApConstants.ALINK_SSID_PREFIX);
    }

    static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }

    static int ipToInt(String ip) {
        String[] p = ip.split("\\.");
        return Integer.parseInt(p[0]) | Integer.parseInt(p[1]) << 8 | Integer.parseInt(p[2]) << 16 | Integer.parseInt(p[3]) << 24;
    }

    /** The phone's Wi-Fi IPv4 address, or "" when Wi-Fi has none. */
    public static String getWifiIpAddress(Context context) {
        WifiManager wm = getWifiManager(context);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        return ip == 0 ? "" : intToIp(ip);
    }

    private static int getNetmask(Context context) {
        WifiManager wm = getWifiManager(context);
        DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
        // A /24 when DHCP gives no mask.
        return dhcp == null || dhcp.netmask == 0 ? 0x00FFFFFF : dhcp.netmask;
    }

    /** The broadcast address of the Wi-Fi subnet, or 255.255.255.255 when Wi-Fi has no address. */
    public static String getBroadcastAddress(Context context) {
        String ip = getWifiIpAddress(context);
        if (ip.isEmpty()) {
            return "255.255.255.255";
        }
        int mask = getNetmask(context);
        return intToIp((ipToInt(ip) & mask) | ~mask);
    }

    /** True when ip is in the phone's Wi-Fi subnet. */
    public static boolean isSameLan(Context context, String ip) {
        String phoneIp = getWifiIpAddress(context);
        if (phoneIp.isEmpty() || !isIpv4(ip)) {
            return false;
        }
        int mask = getNetmask(context);
        return (ipToInt(phoneIp) & mask) == (ipToInt(ip) & mask);
    }

    /** True when the hub uid's last known LAN address is in the phone's Wi-Fi subnet. */
    public static boolean isLocalLan2(Context context, String uid) {
        return isWifiConnected(context) && isSameLan(context, HostCache.getGatewayIp(context, uid));
    }

    /** The first non-loopback IPv4 address of the phone (Wi-Fi first), or "" when it has none. */
    public static String getLocalIpv4(Context context) {
        String ip = getWifiIpAddress(context);
        if (!ip.isEmpty()) {
            return ip;
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // No interface list: no address.
        }
        return "";
    }

    public static boolean isIpv4(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    /** A literal IPv6 address (holds ':'; a bracketed form counts too). */
    public static boolean isIpv6(String host) {
        return host != null && host.indexOf(':') >= 0 && !isIpv4(host);
    }
}
