// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): result of a characteristic write.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse extends BleResponse {
}
