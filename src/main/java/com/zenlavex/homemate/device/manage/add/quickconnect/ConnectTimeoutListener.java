/*
 * Callbacks that a per-device countdown reports for a BLE device: each tick, timeout, normal end
 * or error.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

public interface ConnectTimeoutListener {
    void onFinished(BleDevice2 device);
    void onTick(BleDevice2 device, Long l);
    void onTimeout(BleDevice2 device);
    void onFailure(BleDevice2 device, Throwable e);
}
