/*
 * Results that the Bluetooth permission checker reports back to the upgrader.
 */
package com.zenlavex.homemate.device.hub.blue;

public interface BlueUpgradeListener {
    void onDeviceBusy();
    void onUpgradeStart();
    void onConnectFailed();
    void onScanFailed();
}
