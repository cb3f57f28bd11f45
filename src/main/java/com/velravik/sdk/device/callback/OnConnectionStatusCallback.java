/*
 * Called with a device id and its new numeric connection status; returns an int.
 */
package com.velravik.sdk.device.callback;

public interface OnConnectionStatusCallback {
    int onChanged(String deviceId, int connStatus);
}
