package com.velravik.sdk.device;

/**
 * Per-device registry of data callbacks (video, extend data): the native layer's data for a device
 * goes to every callback registered for that device id.
 */
public interface ICallback<T> {
    boolean containCallback(String devId, T callback);

    int getCallbacksCount(String devId);

    void register(String devId, T callback);

    void unregister(String devId, T callback);

    void unregisterAll(String devId);

    void unregisterEveryThing();
}
