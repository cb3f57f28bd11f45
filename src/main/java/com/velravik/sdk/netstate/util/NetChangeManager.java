package com.velravik.sdk.netstate.util;

public class NetChangeManager {
    public static Object getSingleInstance() {
        return null;
    }
}
