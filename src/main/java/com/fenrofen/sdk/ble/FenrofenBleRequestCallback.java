package com.fenrofen.sdk.ble;

/**
 * Result of a BLE request: the device's answer, or a failure code and message.
 */
public interface FenrofenBleRequestCallback extends FenrofenBleFailCallback {
    void onSuccess(String data);

    void onFail(int code, String msg);
}
