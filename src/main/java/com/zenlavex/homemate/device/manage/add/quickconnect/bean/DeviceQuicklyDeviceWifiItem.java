/*
 * Parses one Wi-Fi entry from bytes laid out as a length byte, the SSID bytes, one RSSI byte and
 * one auth byte, logging both the input and the result.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect.bean;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Description :设备响应的列表
 */
public class DeviceQuicklyDeviceWifiItem implements Serializable {
    /**
     * WiFi名称
     */
    private String ssid;

    /**
     * 信号强度 有符号 8位
     */
    private int rssi;


    /**
     * 加密方式
     */
    private int auth;

    public DeviceQuicklyDeviceWifiItem(byte[] wifiInfoBytes) {
        MyLogger.hzqLog().d("DeviceQuicklyDeviceWifiItem, wifiInfoBytes: " + StringUtil2.bytesToString(wifiInfoBytes));
        // Fewer than 3 bytes leaves ssid empty and rssi and auth at 0.
        if (wifiInfoBytes == null || wifiInfoBytes.length < 3) {
            setSsid("");
            return;
        }
        int ssidLength = wifiInfoBytes[0];
        // 去除首字节的ssid长度和末尾两个字节(信号强度、加密方式)
        byte[] ssidBytes = Arrays.copyOfRange(wifiInfoBytes, 1, wifiInfoBytes.length - 2);
        ssidLength = Math.max(0, Math.min(ssidLength, ssidBytes.length));
        // copyOfRange already holds every byte between the length byte and the last two, and this
        // copy rewrites the same positions, so the SSID always spans that whole range whatever the
        // length byte says. Example: 03 61 62 63 C4 03 gives ssid "abc", rssi -60 and auth 3.
        System.arraycopy(wifiInfoBytes, 1, ssidBytes, 0, ssidLength);
        // new String decodes with the platform default charset.
        setSsid(new String(ssidBytes));
        // 1字节，加密方式
        setAuth(wifiInfoBytes[wifiInfoBytes.length - 1]);
        // 1字节 信号强度
        setRssi(wifiInfoBytes[wifiInfoBytes.length - 2]);
        MyLogger.hzqLog().d("DeviceQuicklyDeviceWifiItem:" + toString());
    }


    public int getAuth() {
        return auth;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSsid() {
        return ssid;
    }



    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }


    @Override
    public String toString() {
        return "DeviceQuicklyDeviceWifiItem{" +
                "ssid='" + ssid + '\'' +
                ", rssi=" + rssi +
                ", auth=" + auth +
                '}';
    }
}
