/*
 * Carries a Device and its CameraInfo alongside the inherited cmd, serial and result. Both
 * references stay null after the empty constructor, and no setter here changes them later.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;

public class AddCameraEvent extends BaseEvent {
    private CameraInfo cameraInfo;
    private Device device;

    public AddCameraEvent() {
    }

    public AddCameraEvent(int cmd, long serial, int result, Device device, CameraInfo cameraInfo) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.device = device;
        this.cameraInfo = cameraInfo;
    }
    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public Device getDevice() {
        return device;
    }
}
