/*
 * Callback reporting a chosen camera and a request to refresh.
 */
package com.zenlavex.homemate.device.fenrofen;

import com.fenrofen.sdk.bean.CameraInfo;

public interface CameraCallback {
    void onCameraSelected(CameraInfo cameraInfo);

    void onRefresh();
}
