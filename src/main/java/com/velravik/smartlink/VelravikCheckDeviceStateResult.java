package com.velravik.smartlink;

/**
 * Outcome of checking whether a device id can be added: exactly one of these is called per check.
 */
public interface VelravikCheckDeviceStateResult {
    void onDeviceIdIllegal();

    void onDeviceAddedByOther(String deviceId, String ownerName);

    void onDeviceAddedByMyself();

    void onDeviceOffline(String deviceId);

    void onDeviceCanAdd(String deviceId);

    void onDeviceStatusCheckFailed(String reason);
}
