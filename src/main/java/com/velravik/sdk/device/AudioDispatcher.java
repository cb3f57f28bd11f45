package com.velravik.sdk.device;

public class AudioDispatcher {
    public Object unregisterAll(Object obj) {
        return null;
    }
}
