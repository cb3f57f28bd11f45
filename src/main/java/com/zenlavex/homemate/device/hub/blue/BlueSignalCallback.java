/*
 * Callback for the RSSI check that gates connecting to the target device.
 */
package com.zenlavex.homemate.device.hub.blue;

public interface BlueSignalCallback {

    public void onSignalNotFound();
    public void onConnectResult(boolean result);
}
