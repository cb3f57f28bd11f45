package com.velravik.sdk.device.callback;

import com.velravik.sdk.device.bean.LocalDevice;

/**
 * Results of the LAN device search, one call per device found.
 */
public interface OnLocalSearchCallback {
    void onDeviceSearched(int type, LocalDevice localDevice);

    void onSearchError();
}
