package com.velravik.sdk.device;

import com.velravik.sdk.device.ExtendDispatcher;

public class CallbackDispatcher {
    private ExtendDispatcher extendDispatcher;
    public CallbackDispatcher() { }
    public CallbackDispatcher(DeviceManager p0) { }
    public AudioDispatcher audioDispatcher() {
        return null;
    }
    public ConnectionDispatcher connectionDispatcher() {
        return null;
    }
    public ExtendDispatcher extendDispatcher() {
        return extendDispatcher;
    }
    public VideoDispatcher videoDispatcher() {
        return null;
    }
}
