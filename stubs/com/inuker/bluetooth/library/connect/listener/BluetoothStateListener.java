// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): listener of the phone's Bluetooth switch.
package com.inuker.bluetooth.library.connect.listener;

public abstract class BluetoothStateListener {

    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
