package com.fenrofen.sdk.ble;

/**
 * Result callback of the SDK request of the same name.
 */
public interface FenrofenBleFailCallback {
    void onFail(int code, String msg);
}
