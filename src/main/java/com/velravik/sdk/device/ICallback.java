package com.velravik.sdk.device;

import com.velravik.sdk.device.callback.data.OnExtendDataCallback;
import com.velravik.sdk.device.callback.data.OnVideoDataCallback;

public interface ICallback {
    boolean containCallback(String devId, OnExtendDataCallback cb);
    boolean containCallback(String devId, OnVideoDataCallback callback);
    int getCallbacksCount(String devId);
    void register(String devId, OnExtendDataCallback extendCb);
    void register(String devId, OnVideoDataCallback callback);
    void unregister(String devId, OnExtendDataCallback callback);
    void unregister(String devId, OnVideoDataCallback callback);
    void unregisterAll(String devId);
    void unregisterEveryThing();
}
