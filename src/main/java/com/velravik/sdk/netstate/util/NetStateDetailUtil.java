package com.velravik.sdk.netstate.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velravik.sdk.netstate.constant.NetType;
import com.velravik.sdk.utils.ContextUtil;

/**
 * Details of the current network: the Wi-Fi access point (BSSID/SSID) when on Wi-Fi, and an id of the
 * network that keys the per-network port cache.
 */
public class NetStateDetailUtil {

    /** Access point the phone is on; null when not on Wi-Fi or without the SDK context. */
    public static CurrentWifiInfo getCurrentWifiInfo() {
        if (NetStateBaseUtil.getNetType() != NetType.WIFI) {
            return null;
        }
        Context context = ContextUtil.get().getContext();
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null) {
            return null;
        }
        return new CurrentWifiInfo(info.getSSID(), info.getBSSID());
    }

    /** "wifi:<bssid>" on Wi-Fi, "mobile" on mobile data, "none" without network. */
    public static String getCurrentNetId() {
        NetType type = NetStateBaseUtil.getNetType();
        if (type == NetType.WIFI) {
            CurrentWifiInfo info = getCurrentWifiInfo();
            return "wifi:" + (info == null ? "" : info.getBssid());
        }
        return type.name().toLowerCase();
    }

    public static class CurrentWifiInfo {
        private final String ssid;
        private final String bssid;

        public CurrentWifiInfo(String ssid, String bssid) {
            this.ssid = ssid;
            this.bssid = bssid;
        }

        public String getSsid() {
            return ssid;
        }

        public String getBssid() {
            return bssid;
        }

        @Override
        public String toString() {
            return "CurrentWifiInfo{ssid=" + ssid + ", bssid=" + bssid + "}";
        }
    }
}
