/*
 * Relays each found device and any search error to the callback set last; registering replaces the
 * previous callback instead of adding another.
 */
package com.velravik.sdk.device;

import com.velravik.sdk.device.bean.LocalDevice;
import com.velravik.sdk.device.callback.OnLocalSearchCallback;

/**
 * Hands the LAN search results to the one registered callback.
 */
public class SearchDispatcher {
    private volatile OnLocalSearchCallback callback;

    public void register(OnLocalSearchCallback callback) {
        this.callback = callback;
    }

    public void unregister() {
        callback = null;
    }

    public void dispatchDeviceSearched(int type, LocalDevice localDevice) {
        // Reading the volatile field once into a local means a concurrent unregister cannot null
        // it between the check and the call.
        OnLocalSearchCallback cb = callback;
        if (cb != null) {
            cb.onDeviceSearched(type, localDevice);
        }
    }

    public void dispatchSearchError() {
        OnLocalSearchCallback cb = callback;
        if (cb != null) {
            cb.onSearchError();
        }
    }
}
