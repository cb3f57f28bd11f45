package com.zenlavex.homemate.model.ble;

/**
 * Told why a BLE connection cannot start: the phone has no BLE, Bluetooth is off, the permission
 * was refused, the Bluetooth state is unusable, or location (needed for scanning) is off.
 */
public interface BleConnectCheckListener {
    void onBleNotSupport();

    void onBleNotOpen();

    void onBlePermissionDenied();

    void onBleStateError();

    void onLocationNotOpen();
}
