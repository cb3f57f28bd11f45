package com.fenrofen.sdk.ble;

import java.util.Set;

/**
 * Events of a BLE scan for devices.
 */
public interface DeviceScanCallback {
    void onScanStarted(boolean success);

    void scanning(FenrofenBleDevice device);

    void scanningAll(FenrofenBleDevice device);

    void finish(Set<FenrofenBleDevice> devices);
}
