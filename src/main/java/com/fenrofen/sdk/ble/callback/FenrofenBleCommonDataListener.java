package com.fenrofen.sdk.ble.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface FenrofenBleCommonDataListener {
}
