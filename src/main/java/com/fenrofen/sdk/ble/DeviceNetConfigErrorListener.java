package com.fenrofen.sdk.ble;

/**
 * Told the code and text of a network-configuration error the device reported over BLE.
 */
public interface DeviceNetConfigErrorListener {
    void onError(int code, String msg);
}
