package com.zenlavex.homemate.device.velravik;

import com.velravik.sdk.platform.entity.device.Device;

import java.util.List;

/**
 * Receives VelravikDeviceLoader results, already limited to devices that have product types.
 */
public interface VelravikDeviceListView {
    void getVelravikDeviceListFail();

    void getVelravikDeviceList(List<Device> deviceList);
}
