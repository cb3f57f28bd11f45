package com.fenrofen.sdk.listener;

import com.fenrofen.sdk.bean.CameraInfo;

/**
 * Events of a LAN camera search.
 */
public interface CameraSearchListener {
    void onCameraSearchDetected(CameraInfo cameraInfo);

    void onCameraSearchFinished();

    void onRefreshProgress(int progress);
}
