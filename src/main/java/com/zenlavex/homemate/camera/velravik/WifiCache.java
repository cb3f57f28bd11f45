package com.zenlavex.homemate.camera.velravik;

import com.velravik.entity.WifiInfoEntity;

/**
 * The Wi-Fi last handed to a Velravik smart add, kept for the rest of the pairing.
 */
public class WifiCache {
    private static final WifiCache INSTANCE = new WifiCache();

    private WifiInfoEntity wifiInfo;

    public static WifiCache getInstance() {
        return INSTANCE;
    }

    public synchronized void saveWifiInfo(WifiInfoEntity wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public synchronized WifiInfoEntity getWifiInfo() {
        return wifiInfo;
    }
}
