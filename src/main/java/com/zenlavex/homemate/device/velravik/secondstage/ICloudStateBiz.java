package com.zenlavex.homemate.device.velravik.secondstage;

import java.util.List;

/**
 * Asks the Velravik cloud whether cloud recording is opened for devices.
 */
public interface ICloudStateBiz {

    /**
     * Requests the cloud state of each device (channel 1); the answer goes to callback on the main
     * thread.
     */
    void getDeviceCloudStates(List<String> deviceIds, GetCloudStateCallback callback);
}
