package com.velravik.sdk.netstate.util;

public class NetStateBaseUtil {
    public static boolean getNetType() {
        return false;
    }
    public static boolean isMobileConnected() {
        return false;
    }
    public static boolean isWifiConnected() {
        return false;
    }
}
