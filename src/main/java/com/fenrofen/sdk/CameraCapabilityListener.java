/*
 * Turns a player-layer reply into camera capability data. On success it builds a new CameraInfo,
 * fills it from the response through JsonUtil, stores it on the controller and passes that same
 * object to the callback. Failures go out with code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.callback.IGetCapabilityCallback;
import com.fenrofen.sdk.utils.JsonUtil;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class CameraCapabilityListener implements CameraPlayerListener {
    public final PrtpDeviceController controller;
    public final IGetCapabilityCallback callback;

    public CameraCapabilityListener(PrtpDeviceController controller, IGetCapabilityCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String message) {
        callback.onFailed(-1, message);
    }

    @Override
    public void PPSuccessHandler(String response) {
        // A new object is made on each success instead of reusing the previous one.
        controller.cameraInfo = new CameraInfo();
        JsonUtil.getCameraCapabilityPrtp(controller.cameraInfo, response);
        callback.onSuccess(controller.cameraInfo);
    }
}
