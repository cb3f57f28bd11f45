package com.zenlavex.homemate.device.fenrofen.cloud;

/**
 * Told by FenrofenCloudServerReportManager when a camera's cloud-service reminder text changes
 * (e.g. the cloud storage is about to expire), so a showing player can refresh its tips.
 */
public interface CloudServerListener {

    void refreshDeviceUi(String deviceId, String reminderText);
}
