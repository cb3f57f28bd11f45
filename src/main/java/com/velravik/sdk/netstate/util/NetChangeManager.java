package com.velravik.sdk.netstate.util;

public class NetChangeManager {
    private Object singleInstance;
    public Object getSingleInstance() {
        return singleInstance;
    }
}
