package com.zenlavex.homemate.device.velravik;

import com.velravik.sdk.device.constant.PTZ;
import com.velravik.sdk.platform.entity.device.Device;

/**
 * Sends one PTZ command from the Velravik SDK to the given device.
 */
public interface PtzController {
    void ptzControl(Device device, PTZ ptz);
}
