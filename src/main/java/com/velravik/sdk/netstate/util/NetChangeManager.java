/*
 * Eager singleton reached through getSingleInstance. subscribeObserver takes a NetChangeCallback
 * and is declared to return a plain Object.
 */
package com.velravik.sdk.netstate.util;

import com.velravik.sdk.netstate.callback.NetChangeCallback;

public class NetChangeManager {
    private static final NetChangeManager INSTANCE = new NetChangeManager();
    public static NetChangeManager getSingleInstance() {
        return INSTANCE;
    }
    public Object subscribeObserver(NetChangeCallback netChangeCallback) {
        return null;
    }
}
