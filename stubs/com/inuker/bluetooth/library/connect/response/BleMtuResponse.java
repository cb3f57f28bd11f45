// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): result of an MTU request, with the MTU granted.
package com.inuker.bluetooth.library.connect.response;

public interface BleMtuResponse extends BleTResponse<Integer> {
}
