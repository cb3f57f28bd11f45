/*
 * Listener with netChangeCall, which receives a NetDetailType, and the boolean query
 * isNoNetNotify.
 */
package com.velravik.sdk.netstate.callback;

import com.velravik.sdk.netstate.constant.NetDetailType;

public interface NetChangeCallback {
    boolean isNoNetNotify();
    void netChangeCall(NetDetailType netType);
}
