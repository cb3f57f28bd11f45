package com.velravik.sdk.device.callback.data;

import com.velravik.sdk.device.constant.MsgType;

public interface OnExtendDataCallback {
    boolean containCallback(String devId, OnExtendDataCallback cb);
    int getCallbacksCount(String devId);
    void onRecieve(String devId, MsgType msgType, byte[] data);
    void register(String devId, OnExtendDataCallback extendCb);
    void unregister(String devId, OnExtendDataCallback callback);
    void unregisterAll(String devId);
    void unregisterEveryThing();
}
