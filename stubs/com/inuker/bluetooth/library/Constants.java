// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): connect states reported by BluetoothClient.
package com.inuker.bluetooth.library;

public class Constants {

    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_DEVICE_DISCONNECTED = 0;
    public static final int STATUS_DEVICE_CONNECTING = 1;
    public static final int STATUS_DEVICE_CONNECTED = 2;
    public static final int STATUS_DEVICE_DISCONNECTING = 3;

    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
}
