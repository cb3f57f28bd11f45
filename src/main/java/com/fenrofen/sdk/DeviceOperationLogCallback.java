package com.fenrofen.sdk;

/**
 * Registered with FenrofenIotController for the device operation log (awake, connect, ...) that
 * the IoT link reports.
 */
public interface DeviceOperationLogCallback {
}
