package com.velravik.search;

import com.velravik.entity.DeviceInfoEntity;

import java.util.List;

/**
 * Progress of a device search: start, stop, and each refreshed list of the devices found.
 */
public interface VelravikSearchDeviceResult {
    void onStartSearchingDevice();

    void onStopSearchingDevice();

    void onSearchDeviceInfoResultBack(List<DeviceInfoEntity> deviceInfoEntityList);
}
