package com.velravik.sdk.netstate.util;

public class NetStateBaseUtil {
    private boolean netType;
    private boolean mobileConnected;
    private boolean wifiConnected;
    public boolean getNetType() {
        return netType;
    }
    public boolean isMobileConnected() {
        return mobileConnected;
    }
    public boolean isWifiConnected() {
        return wifiConnected;
    }
}
