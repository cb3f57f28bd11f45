package com.velravik.sdk.device;

public class CallbackDispatcher {
    public CallbackDispatcher() { }
    public CallbackDispatcher(DeviceManager p0) { }
    public AudioDispatcher audioDispatcher() {
        return null;
    }
    public ConnectionDispatcher connectionDispatcher() {
        return null;
    }
    public Object extendDispatcher() {
        return null;
    }
    public VideoDispatcher videoDispatcher() {
        return null;
    }
}
