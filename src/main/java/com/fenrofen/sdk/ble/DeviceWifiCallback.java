package com.fenrofen.sdk.ble;

/**
 * Result callback of the SDK request of the same name.
 */
public interface DeviceWifiCallback {
    void callback(LinkedHashSet<DeviceWifi> linkedHashSet);
}
