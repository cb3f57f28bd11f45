package com.zenlavex.homemate.model.device.deviceProperty;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;

import java.util.List;

/**
 * A listener to receive device property status report
 */
public interface DevicePropertyListener {

    /**
     * Callback to receive property status.
     *
     * @param uid        the device uid
     * @param deviceId   the device deviceId
     * @param statusList property status list
     */
    void onDevicePropertyStatusReport(String uid, String deviceId, List<DevicePropertyStatus> statusList);

}
