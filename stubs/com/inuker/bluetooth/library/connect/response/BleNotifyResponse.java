// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): result of enabling notify, then each notified value.
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse extends BleResponse {

    void onNotify(UUID service, UUID character, byte[] value);
}
