/*
 * Callback for a device deletion: the deleted id on success, nothing on failure.
 */
package com.velravik.setting;

public interface VelravikDeleteDeviceResult {
    void onDeviceDeleted(String deviceId);
    void onDeviceDeletedFail();
}
