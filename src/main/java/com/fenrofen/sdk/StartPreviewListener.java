/*
 * Reports the outcome of starting a preview to a device listener and, on success, may turn on a
 * watermark on the surface view. Failure messages are rewritten by
 * CameraErrorMessages.toPreviewError before reaching the listener.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.ppsplayer.PPSGLSurfaceView;

/**
 * Reports the result of starting the camera preview.
 */
public final class StartPreviewListener implements CameraPlayerListener {

    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;
    public final PPSGLSurfaceView view;

    public StartPreviewListener(FenrofenDeviceController controller, FenrofenDeviceListener listener, 
            PPSGLSurfaceView view) {
        this.controller = controller;
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void PPFailureError(String errorMsg) {
        Logger.i(controller.TAG, "--->startPreview--failed: " + errorMsg);
        String formattedMsg = CameraErrorMessages.toPreviewError(errorMsg);
        listener.onFailed(formattedMsg);
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        PrefixLogger.logWithPrefix("--->startPreview--success: ", successMsg, controller.TAG);
        // The listener is told of success before the watermark step, so its handler runs before
        // any watermark is enabled.
        listener.onSuccess(successMsg);
        // The watermark applies only when FenrofenDeviceUtil reports fisheye calibration support
        // for controller.cameraInfo.
        if (FenrofenDeviceUtil.isSupportFishEyeCalibration(controller.cameraInfo)) {
            // The drawable is looked up by name in the app's own package. Android's getIdentifier
            // returns 0 when no such mipmap exists, and that id is passed to enableWatermark as
            // is.
            int resId = view.getResources().getIdentifier(
                    "ic_fisheye_watermark", "mipmap", view.getContext().getPackageName());
            view.enableWatermark(true, resId);
        }
    }
}
