/*
 * Serializable holder for a camera's network state: a success code, the network mode
 * (NETWORK_MODE_ETH 0 or NETWORK_MODE_WIFI 1) and a Wi-Fi SSID. Static constants are never part of
 * serialized state.
 */
package com.zenlavex.homemate.flutter.camera;

import java.io.Serializable;

public class CameraNetworkInfoBean implements Serializable {
    public static transient final int NETWORK_MODE_ETH = 0;
    public static transient final int NETWORK_MODE_WIFI = 1;
    private int success;
    private int networkMode;
    private String ssid;

    public int getNetworkMode() {
        return networkMode;
    }

    public String getSsid() {
        return ssid;
    }

    public int getSuccess() {
        return success;
    }

    public void setNetworkMode(int networkMode) {
        this.networkMode = networkMode;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setSuccess(int success) {
        this.success = success;
    }
}
