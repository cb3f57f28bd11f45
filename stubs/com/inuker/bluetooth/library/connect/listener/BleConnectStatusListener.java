// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): listener of a BLE device's connect status (status 16 = connected, 32 = disconnected).
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {

    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;

    public abstract void onConnectStatusChanged(String mac, int status);
}
