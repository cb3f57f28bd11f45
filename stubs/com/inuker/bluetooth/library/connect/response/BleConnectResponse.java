// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): result of a connect, with the discovered GATT profile.
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse extends BleTResponse<BleGattProfile> {
}
