/*
 * Row model pairing a type flag with the CameraInfo shown for camera rows.
 */
package com.zenlavex.homemate.device.fenrofen;

import com.fenrofen.sdk.bean.CameraInfo;

public class NvrCameraItem {
    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_EMPTY = 1;

    /**
     * Starts at 0, equal to TYPE_CAMERA, until setType changes it.
     */
    private int type;
    private CameraInfo cameraInfo;

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public int getType() {
        return type;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
