/*
 * Reads the device's network state through Android system services: broadcast addresses, the Wi-Fi
 * address, BSSID and SSID, and which transport is active. getNetworkType is the main classifier,
 * returning 1 for Wi-Fi, 2 for other connected networks and 0 for none. On Android Q and later it
 * first checks the capabilities of the active network and otherwise falls back to getNetworkInfo,
 * which tries the active, Wi-Fi and mobile NetworkInfo in turn. isWifiConnected is built on
 * getNetworkType, and getWifiSsid passes the reported name through stripQuotes.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * 网络相关工具类
 */
public class NetworkUtils2 {
    private static final String TAG = "d";

    /**
     * 获取广播地址
     *
     * @param context 上下文
     * @return 广播地址
     */
    public static String getBroadcastAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null) {
            LogHelper.logCommNote(TAG, "getBroadcastIp()-dhcp is null.");
            return null;
        }
        // Keeps the network bits of the address and sets every host bit. For example, with a mask
        // whose last octet is 0, the result keeps the address's first three octets and has 255 as
        // its last.
        int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
        byte[] quads = new byte[4];
        // Takes the lowest byte as the first octet, the order in which these integers store the
        // address.
        for (int k = 0; k < 4; k = k + 1) {
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        try {
            InetAddress inetAddress = InetAddress.getByAddress(quads);
            return inetAddress.getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when getByAddress throws, and returns the limited broadcast address. A
        // missing DHCP info returns null instead.
        return "255.255.255.255";
    }

    /**
     * 获取所有IPv4网卡的广播地址
     *
     * @return 广播地址
     */
    public static List<String> getBroadcastAddresses() {
        // Walks every interface and keeps the broadcast address of each IPv4, non-loopback address
        // that has one, so the list may hold several entries or none. An exception keeps whatever
        // was collected up to that point.
        List<String> broadcastAddresses = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                    for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                        InetAddress address = interfaceAddress.getAddress();
                        if (address == null || !(address instanceof Inet4Address) || address.isLoopbackAddress()) {
                            continue;
                        }
                        InetAddress broadcast = interfaceAddress.getBroadcast();
                        if (broadcast != null) {
                            broadcastAddresses.add(broadcast.getHostAddress());
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return broadcastAddresses;
    }

    /**
     * 获取当前的network
     *
     * @param context 上下文
     * @return 当前的网络
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo networkInfo = null;
        if (context == null) {
            Log.e(TAG, "getNetworkInfo() context == null");
            return networkInfo;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On Android Q and lower the active network is tried first, while later versions go
        // straight to the Wi-Fi entry and then the mobile one. A candidate is taken only if it
        // reports isAvailable, and null is returned when none does.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            NetworkInfo tempInfo = connectivityManager.getActiveNetworkInfo();
            if (tempInfo != null && tempInfo.isAvailable()) {
                networkInfo = tempInfo;
            }
        }
        if (networkInfo == null) {
            NetworkInfo tempInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (tempInfo != null && tempInfo.isAvailable()) {
                networkInfo = tempInfo;
            }
        }
        if (networkInfo == null) {
            NetworkInfo tempInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (tempInfo != null && tempInfo.isAvailable()) {
                networkInfo = tempInfo;
            }
        }
        Log.i(TAG, "networkInfo == " + networkInfo);
        return networkInfo;
    }

    /**
     * 获取WiFi ip地址
     *
     * @param context 上下文
     * @return ip地址
     */
    public static String getWifiIpAddress(Context context) {
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // The int holds the first octet in its low byte, so bytes are printed from lowest to
        // highest. For example, 0x04030201 prints its bytes as 1, 2, 3 and 4 in that order.
        return String.format(Locale.ENGLISH, "%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));
    }

    /**
     * 获取WiFi mac地址
     *
     * @param context 上下文
     * @return mac地址
     */
    public static String getWifiBssid(Context context) {
        /*
         * e.g. "aa:bb:cc:dd:ee:ff"
         */
        String bss = null;
        // A null context, WifiManager or WifiInfo along the way gives null rather than an
        // exception.
        if (context != null) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo wi = wm.getConnectionInfo();
                if (wi != null) {
                    bss = wi.getBSSID();
                }
            }
        }
        return bss;
    }

    /**
     * 获取WiFi ssid
     *
     * @param context 上下文
     * @return ssid
     */
    public static String getWifiSsid(Context context) {
        /*
         * e.g. "My Connection"; without double quotes
         */
        String ssid = null;
        if (context != null) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo wi = wm.getConnectionInfo();
                if (wi != null) {
                    ssid = wi.getSSID();
                    // The reported SSID may be wrapped in double quotes, which stripQuotes
                    // removes. A null or empty SSID is returned unchanged.
                    if (!TextUtils.isEmpty(ssid)) {
                        ssid = stripQuotes(ssid);
                    }
                }
            }
        }
        return ssid;
    }

    /**
     * 检查网络是否是可用的
     *
     * @param context 上下文
     * @return True ， 网络可用
     */
    public static boolean hasInternetCapability(Context context) {
        // Looks only at the active network, and no active network or no capabilities gives false.
        // The transport checks below follow the same steps but test a transport instead of a
        // capability.
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        if (network != null) {
            NetworkCapabilities nc = cm.getNetworkCapabilities(network);
            if (nc != null) {
                result = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        }
        return result;
    }

    /**
     * 是否是以太网
     *
     * @param context 上下文
     * @return True，是
     */
    public static boolean hasEthernetTransport(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        if (network != null) {
            NetworkCapabilities nc = cm.getNetworkCapabilities(network);
            if (nc != null) {
                result = nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            }
        }
        return result;
    }

    /**
     * 是否有蜂窝移动的连接
     *
     * @param context 上下文
     * @return True，是
     */
    public static boolean hasCellularTransport(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        if (network != null) {
            NetworkCapabilities nc = cm.getNetworkCapabilities(network);
            if (nc != null) {
                result = nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            }
        }
        return result;
    }

    /**
     * WiFi是否连接
     *
     * @param context 上下文
     * @return True，WiFi被连接上了
     */
    public static boolean isWifiConnected(Context context) {
        // Depends on getNetworkType, so on Android Q and later an active internet network without
        // Wi-Fi transport gives false.
        return getNetworkType(context) == 1;
    }

    /**
     * 是否有Wifi传输
     *
     * @param context 上下文
     * @return True，是
     */
    public static boolean hasWifiTransport(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        if (network != null) {
            NetworkCapabilities nc = cm.getNetworkCapabilities(network);
            if (nc != null) {
                result = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
        }
        return result;
    }

    /**
     * 获取网络的连接类型
     *
     * @param context 上下文
     * @return 网络连接类型
     * 1, Wifi;
     * 2, 蜂窝网络;
     * 0, 无网络
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return 0;
        }
        // On Q and later, an active network with internet capability decides the result: 1 if it
        // has Wi-Fi transport, otherwise 2, which includes ethernet. Without internet capability
        // the older NetworkInfo path below is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean hasInternet = hasInternetCapability(context);
            if (hasInternet) {
                boolean hasWifi = hasWifiTransport(context);
                if (hasWifi) {
                    return 1;
                } else
                    return 2;
            }
        }
        NetworkInfo networkInfo = getNetworkInfo(context);
        if (networkInfo == null) {
            return 0;
        }
        boolean isAvailable = networkInfo.isAvailable();
        if (!isAvailable) {
            return 0;
        }
        // A network that is available but not connected gives 0. A connected one gives 1 only for
        // TYPE_WIFI, so every other type, such as mobile or ethernet, gives 2.
        boolean connected = networkInfo.isConnected();
        if (connected) {
            // 当前连接方式
            int connectType = networkInfo.getType();
            if (connectType == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 0;
        }
    }

    /**
     * Removes one pair of double quotes only when the string has at least two characters and both
     * starts and ends with a quote. For example, Home wrapped in quotes becomes Home, a pair of
     * quotes alone becomes empty, and a string with only a leading quote is returned unchanged.
     */
    public static String stripQuotes(String input) {
        if (input == null) {
            return null;
        }

        int len = input.length();
        if (len > 1) {
            char quote = input.charAt(0);
            if (quote == '"') {
                char lastChar = input.charAt(len - 1);
                if (lastChar == quote) {
                    input = input.substring(1, len - 1);
                }
            }

        }
        return input;
    }
}
