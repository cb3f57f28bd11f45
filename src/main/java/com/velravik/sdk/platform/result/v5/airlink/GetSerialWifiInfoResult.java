package com.velravik.sdk.platform.result.v5.airlink;

/**
 * The Wi-Fi credentials encoded for Airlink, and the check code that later finds the devices that
 * joined.
 */
public class GetSerialWifiInfoResult {
    private String serialWifiInfo;
    private String checkCode;

    public String getSerialWifiInfo() {
        return serialWifiInfo;
    }

    public void setSerialWifiInfo(String serialWifiInfo) {
        this.serialWifiInfo = serialWifiInfo;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }
}
