package com.fenrofen.sdk.ble;

import java.util.LinkedHashSet;

/**
 * Result callback of the SDK request of the same name.
 */
public interface DeviceWifiCallback {
    void callback(LinkedHashSet<DeviceWifi> linkedHashSet);
}
