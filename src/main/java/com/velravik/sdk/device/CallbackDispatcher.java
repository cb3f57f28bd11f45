/*
 * Gathers the dispatchers that callers register callbacks with. searchDispatcher returns the same
 * instance, made at construction, on every call. extendDispatcher returns a field that no
 * constructor assigns, and the audio, connection and video accessors return null.
 */
package com.velravik.sdk.device;

import com.velravik.sdk.device.ExtendDispatcher;

public class CallbackDispatcher {
    private ExtendDispatcher extendDispatcher;
    private final SearchDispatcher searchDispatcher = new SearchDispatcher();
    public CallbackDispatcher() { }
    public CallbackDispatcher(DeviceManager deviceManager) { }
    public AudioDispatcher audioDispatcher() {
        return null;
    }
    public ConnectionDispatcher connectionDispatcher() {
        return null;
    }
    public ExtendDispatcher extendDispatcher() {
        return extendDispatcher;
    }
    public SearchDispatcher searchDispatcher() {
        return searchDispatcher;
    }
    public VideoDispatcher videoDispatcher() {
        return null;
    }
}
