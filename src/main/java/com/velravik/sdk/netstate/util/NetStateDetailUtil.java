package com.velravik.sdk.netstate.util;

public class NetStateDetailUtil {
    public static String getCurrentNetId() {
        return null;
    }
    public static boolean getCurrentWifiInfo() {
        return false;
    }
}
