package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;

/**
 * A device or camera that joined the family.
 */
public interface OnNewDeviceListener {

    void onNewDevice(Device device);

    void onNewCamera(CameraInfo cameraInfo);
}
