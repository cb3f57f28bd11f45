/*
 * Receives updated Device objects and updated CameraInfo objects through two separate callbacks.
 */
package app.callback;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;

/**
 * Device监听器，用于监听Device的更新信息
 *
 */
public interface DeviceListener {

	void onDeviceUpdate(Device device);

    void onCameraUpdate(CameraInfo cameraInfo);
}
