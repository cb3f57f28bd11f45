package com.fenrofen.sdk.ble;

/**
 * Events of a BLE connection.
 */
public interface FenrofenBleCallback {
    void connect();

    void disconnect();

    void tokenCallback(String token);

    void failed(String msg);
}
