/*
 * Callback contract for Bluetooth device events, covering discovery, connection, bonding, errors,
 * received data, loss, signal strength and service readiness, each taking the affected
 * BluetoothDevice.
 */
package com.zenlavex.homemate.uart;

import android.bluetooth.BluetoothDevice;

public interface BluetoothEventListener {

    void onDeviceFound(BluetoothDevice device);

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceConnecting(BluetoothDevice device);

    void onDeviceDisconnected(BluetoothDevice device);


    void onDeviceBonded(BluetoothDevice device);

    void onDeviceUnbonded(BluetoothDevice device);

    void onDeviceError(BluetoothDevice device);


    void onConnectionChanged(BluetoothDevice device, boolean state);

    void onDataReceived(BluetoothDevice device, String data, int length);

    void onDeviceLost(BluetoothDevice device);

    /**
     * The only method that returns a value, so the listener can answer whether another attempt
     * should be made for this device.
     */
    boolean shouldRetry(BluetoothDevice device);

    void onRssiChanged(BluetoothDevice device, int rssi);

    void onServicesReady(BluetoothDevice device);


}
