/*
 * Callbacks for device changes: each value or status change carries the device id and type, and
 * two more pass an UpdateBean when an update is available or finished.
 */
package com.zenlavex.homemate.device.hub;

public interface DeviceUpdateListener {
    void onAttributeChanged(String deviceId, int deviceType, int value);

    void onIntValueChanged(String deviceId, int deviceType, int value);

    void onStringValueChanged(String deviceId, int deviceType, String value);

    void onStatusChanged(String deviceId, int deviceType);

    void onSensorValueChanged(String deviceId, int deviceType, float value);

    void onUpdateAvailable(UpdateBean updateBean);

    void onUpdateFinished(UpdateBean updateBean);
}
