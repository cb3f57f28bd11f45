/*
 * WiFi helpers for reaching a device through its own access point. They filter scan lists, map
 * capability strings to cipher types, and read the current SSID and BSSID from WifiManager.
 * getWifiStateForDevice and isDeviceWifiReady repeat the same test: the phone must be on
 * ApConstants.AP_SSID, and the connected BSSID, lower-cased with colons removed, must equal the
 * device's ext address. isDeviceWifiReady additionally requires ApSocketClient to report a
 * connected socket, so the phone can be on the hotspot while the device is not yet ready.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.ApSocketClient;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.ap.WifiAutoConnectManager;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * [wifi连接工具类]
 */
public class WifiUtils {

    /**
     * wifi不可用
     */
    public static final int WIFI_UNAVAILABLE = 0;

    /**
     * wifi可用并且连接的是其它网络
     */
    public static final int WIFI_OTHER_NETWORK = 1;
    /**
     * wifi可用并且连接的是设备网络
     */
    public static final int WIFI_DEVICE_NETWORK = 2;


    /**
     * 去掉热点HomeMate_AP
     *
     * @param wifiList 获取到所有附近的Wifi
     */
    public static List<Object> removeApResults(List<Object> wifiList) {
        // Builds a new list and leaves the input untouched. Entries that are neither EntityWifi
        // nor ScanResult are dropped, matching is exact and case-sensitive, and a null list throws
        // NullPointerException.
        List<Object> resultWifiList = new ArrayList<Object>();
        for (Object wifi : wifiList) {
            if (wifi instanceof EntityWifi) {
                EntityWifi entityWifi = (EntityWifi) wifi;
                if (!"HomeMate_AP".equals(entityWifi.getSsid())) {
                    resultWifiList.add(wifi);
                }
            } else if (wifi instanceof ScanResult) {
                ScanResult scanResult = (ScanResult) wifi;
                if (!"HomeMate_AP".equals(scanResult.SSID)) {
                    resultWifiList.add(wifi);
                }
            }
        }
        return resultWifiList;
    }


    /**
     * Returns the gateway IP reported by WifiHelper while connected to ApConstants.AP_SSID,
     * otherwise an empty string, never null.
     */
    public static String getConnectedApSsid() {
        String result = "";
        if (WifiHelper.isConnectedTo(ApConstants.AP_SSID)) {
            result = WifiHelper.getGatewayIp();
        }
        return result;
    }


    /**
     * 获取WIFI硬件加密类型。
     *
     * @param capabilities wifi加密描述：如 [WPA2-PSK-TKIP+CCMP][WPS][ESS]
     */
    public static WifiAutoConnectManager.WifiCipherType getWifiCipherType(String capabilities) {
        WifiAutoConnectManager.WifiCipherType wifiCipherType = null;
        // Order matters because every "WPA2" string also contains "WPA". "[WPA-PSK-TKIP]" gives
        // WPA, "[WPA2-PSK-TKIP+CCMP][WPS][ESS]" gives WPA2, and a string with both WPA-PSK and
        // WPA2-PSK also gives WPA2. A null argument throws.
        if (capabilities.contains("WPA") && !capabilities.contains("WPA2")) {
            wifiCipherType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA;
        } else if (capabilities.contains("WPA2")) {
            wifiCipherType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA2;
        } else if (capabilities.contains("WEP")) {
            wifiCipherType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WEP;
        } else {
            wifiCipherType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;
        }
        return wifiCipherType;
    }

    /**
     * Returns null when the context, WifiManager or connection info is missing; the SSID is read
     * only for the log line.
     */
    public static String getConnectedBssid(Context context) {
        String bssid = null;
        if (context != null) {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    bssid = info.getBSSID();
                    String ssid = info.getSSID();
                    MyLogger.kLog().d(ssid + "'s mac is " + bssid);
                }
            }
        }

        return bssid;
    }

    /**
     * 去掉引号，wifi名称有时后会带引号
     *
     * @param ssid 可能带引号的wifi名称
     * @return 去掉引号的wifi名称
     */
    public static String stripQuotes(String ssid) {
        if (ssid == null) {
            return null;
        }

        int length = ssid.length();
        // The length check keeps a lone quote character unchanged. "\"abc\"" becomes abc, while
        // "\"abc" and "abc\"" stay as they are because both ends must be quotes.
        if ((length > 1) && (ssid.charAt(0) == '"') && (ssid.charAt(length - 1) == '"')) {
            ssid = ssid.substring(1, length - 1);
        }
        return ssid;
    }

    /**
     * 去掉JSON字符串外面的一对引号（同stripQuotes），设备属性值中的JSON有时会带引号
     */
    public static String normalizeJson(String json) {
        // Applies the same outer-quote rule, so "\"{...}\"" becomes {...} and an unquoted string
        // is returned unchanged.
        return stripQuotes(json);
    }

    /**
     * 获取当前Wifi的名称
     */
    public static String getCurrentSsid(Context context) {
        String ssid = null;
        if (context != null) {
            try {
                final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info != null) {
                        ssid = info.getSSID();
                        //当前wifi不为空
                        if (!StringUtil2.isEmpty(ssid)) {
                            ssid = stripQuotes(ssid);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        return ssid;
    }


    /**
     * 是否连接了设备热点:
     *
     * @return true是连接,false不是连接
     */
    public static boolean isConnectedToAp() {
        String ssid = ApConstants.AP_SSID;

        // Delegates entirely to WifiHelper.isConnectedTo with the fixed AP SSID.
        if (WifiHelper.isConnectedTo(ssid)) {
            return true;
        }

        return false;
    }


    /**
     * 获取设备的wifi状态：
     * WIFI_UNAVAILABLE、WIFI_OTHER_NETWORK或WIFI_DEVICE_NETWORK
     */
    public static int getWifiStateForDevice(Context mContext, Device device) {
        // Missing context or device counts as unavailable, logged with the device's text or null.
        if (mContext == null || device == null) {
            MyLogger.wulog().i("device=" + (device != null ? device.toString() : null));
            return WIFI_UNAVAILABLE;
        }
        boolean isApNet = WifiHelper.isConnectedTo(ApConstants.AP_SSID);
        WifiInfo connWifiInfo = WifiHelper.getConnectionInfo2();
        // Not being on the AP SSID, or having no connection info, also counts as unavailable.
        if (!isApNet || connWifiInfo == null) {
            return WIFI_UNAVAILABLE;
        } else {
            // The BSSID is normalised before the exact comparison, for example "AA:BB:CC:DD:EE:FF"
            // becomes "aabbccddeeff", so the ext address must be stored lower-case without colons
            // to match. A null BSSID falls through to WIFI_OTHER_NETWORK.
            String macAddress = connWifiInfo.getBSSID();
            if (macAddress != null) {
                macAddress = macAddress.toLowerCase();
                macAddress = macAddress.replace(":", "");
                MyLogger.wulog().i("macAddress=" + macAddress + "device.getExtAddr()=" + device.getExtAddr());
                if (macAddress.equals(device.getExtAddr())) {
                    return WIFI_DEVICE_NETWORK;
                }
                return WIFI_OTHER_NETWORK;
            }
        }

        return WifiUtils.WIFI_OTHER_NETWORK;
    }

    /**
     * Only "WEP" and "wep" are matched, not mixed case; a null scan result gives false.
     */
    public static boolean isWepNetwork(ScanResult scanResult) {
        if (scanResult == null) {
            return false;
        }

        String des = scanResult.capabilities;
        if (des.contains("WEP") || des.contains("wep")) {
            return true;
        }

        return false;
    }

    /**
     * 获取设备的wifi状态：<br/>
     * wifi可用不代表连接到了设备热点的wifi，<br/>
     * 还要判断设备热点的socket是否连接
     */
    public static boolean isDeviceWifiReady(Context context, Device device) {
        if (context == null || device == null) {
            MyLogger.wulog().i("device=" + (device != null ? device.toString() : null));
            return false;
        }
        // Same hotspot and BSSID test as getWifiStateForDevice. Every failing case, including a
        // null or non-matching BSSID, returns false, and a match returns the socket client's
        // connection state.
        boolean isApNet = WifiHelper.isConnectedTo(ApConstants.AP_SSID);
        WifiInfo connWifiInfo = WifiHelper.getConnectionInfo2();
        if (!isApNet || connWifiInfo == null) {
            return false;
        } else {
            String macAddress = connWifiInfo.getBSSID();
            if (macAddress != null) {
                macAddress = macAddress.toLowerCase().replace(":", "");
                MyLogger.wulog().i("macAddress=" + macAddress + "device.getExtAddr()=" + device.getExtAddr());
                if (macAddress.equals(device.getExtAddr())) {
                    return ApSocketClient.getInstance().isConnected();
                }
            }
        }

        return false;
    }
}
