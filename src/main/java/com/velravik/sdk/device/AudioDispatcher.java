/*
 * Entry points for adding and removing audio-data callbacks per device id; every method returns
 * null and stores nothing.
 */
package com.velravik.sdk.device;

import com.velravik.sdk.device.callback.data.OnAudioDataCallback;

public class AudioDispatcher {
    public Object register(String str, OnAudioDataCallback onAudioDataCallback) {
        return null;
    }
    public Object unregister(String str, OnAudioDataCallback onAudioDataCallback) {
        return null;
    }
    public Object unregisterAll(Object obj) {
        return null;
    }
}
