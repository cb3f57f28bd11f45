package com.fenrofen.sdk.ble;

/**
 * Result of a BLE operation without data.
 */
public interface FenrofenBleOpCallback extends FenrofenBleFailCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
