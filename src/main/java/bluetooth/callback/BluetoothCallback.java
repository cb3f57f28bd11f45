/*
 * Listener base class for Bluetooth events in which every callback has an empty body, so a
 * subclass overrides only the events it handles, from discovery and connection changes through
 * bonding to received data.
 */
package bluetooth.callback;

import android.bluetooth.BluetoothDevice;

public abstract class BluetoothCallback {

    public void onDeviceFound(BluetoothDevice device, int rssi) {
    }

    public void onConnecting(BluetoothDevice device, int connecting) {
    }

    public void onConnected(BluetoothDevice device, int connected) {
    }

    public void onDisconnected(BluetoothDevice device, int disconnected) {
    }

    public void onBondStateChanged(BluetoothDevice bondedDevice, int bondState) {
    }

    public void onDataReceived(BluetoothDevice device, String cmd, int status,
                               Object[] values) {
    }

}
