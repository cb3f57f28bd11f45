package com.zenlavex.homemate.flutter.device;

/**
 * A Flutter page that shows devices and reloads them when asked.
 */
public interface FlutterDeviceObserver {
    void refreshDevices();
}
