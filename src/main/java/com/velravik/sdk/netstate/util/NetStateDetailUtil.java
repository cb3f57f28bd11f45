package com.velravik.sdk.netstate.util;

public class NetStateDetailUtil {
    private String currentNetId;
    private boolean currentWifiInfo;
    public String getCurrentNetId() {
        return currentNetId;
    }
    public boolean getCurrentWifiInfo() {
        return currentWifiInfo;
    }
}
