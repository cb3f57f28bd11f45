package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.CameraInfo;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IGetCapabilityCallback {
    void onFailed(int code, String msg);

    void onSuccess(CameraInfo cameraInfo);
}
