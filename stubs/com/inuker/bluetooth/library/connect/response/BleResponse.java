// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): result of a BLE request (Code.*).
package com.inuker.bluetooth.library.connect.response;

public interface BleResponse {

    void onResponse(int code);
}
