package com.velravik.smartlink;

/**
 * Outcome of adding a device to the user's account.
 */
public interface VelravikAddDeviceResult {
    void onAddDevSuccess(String deviceId);

    void onAddDevFailed(String deviceId, String reason);
}
