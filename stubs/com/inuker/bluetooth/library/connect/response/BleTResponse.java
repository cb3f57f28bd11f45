// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): result of a BLE request with a value.
package com.inuker.bluetooth.library.connect.response;

public interface BleTResponse<T> {

    void onResponse(int code, T data);
}
