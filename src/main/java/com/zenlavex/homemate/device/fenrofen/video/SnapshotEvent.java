/*
 * Immutable event naming the device whose preview snapshot CameraPresenter has just saved.
 */
package com.zenlavex.homemate.device.fenrofen.video;

public class SnapshotEvent {
    private final String deviceUid;

    public SnapshotEvent(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public String getDeviceUid() {
        return deviceUid;
    }
}
