package com.zenlavex.homemate.model.ble;

/**
 * Which step of a lock request failed: the BLE link, the lock's Wi-Fi module (C1), the server
 * command, or the HTTP request.
 */
public enum FailType {
    BLE, WIFI_C1, SERVER, HTTP
}
