/*
 * Callbacks for a smart-lock firmware flow: device connected or updated, list loaded, error, and
 * scan finished.
 */
package com.zenlavex.homemate.update;

import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareFile;

import java.util.ArrayList;

public interface SmartLockSetCallback {
    void onDeviceConnected(FirmwareFile device);
    void onDeviceUpdated(FirmwareFile update);
    void onDevicesLoaded(ArrayList<FirmwareFile> devices);
    void onError();

    void onScanFinished();
}
