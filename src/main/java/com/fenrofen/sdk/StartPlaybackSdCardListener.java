/*
 * Handles the P2P player's answer to starting SD card playback into a PPSGLSurfaceView. Failures
 * are logged and translated by CameraErrorMessages.toConnectIpcMessage before reaching the
 * listener; success is passed through, and when FenrofenDeviceUtil reports fisheye calibration
 * support for the controller's cameraInfo, a watermark drawable is then enabled on the surface.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.ppsplayer.PPSGLSurfaceView;

public final class StartPlaybackSdCardListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;
    public final PPSGLSurfaceView surfaceView;

    public StartPlaybackSdCardListener(FenrofenDeviceController fenrofenDeviceController, FenrofenDeviceListener fenrofenDeviceListener, PPSGLSurfaceView pPSGLSurfaceView) {
        this.controller = fenrofenDeviceController;
        this.listener = fenrofenDeviceListener;
        this.surfaceView = pPSGLSurfaceView;
    }

    @Override
    public void PPFailureError(String message) {
        Logger.i(this.controller.TAG, "--->startPlaybackSDCard--failed: " + message);
        String connectMessage = CameraErrorMessages.toConnectIpcMessage(message);
        this.listener.onFailed(connectMessage);
    }

    @Override
    public void PPSuccessHandler(String result) {
        PrefixLogger.logWithPrefix("--->startPlaybackSDCard--success: ", result, this.controller.TAG);
        // The listener is notified before the watermark is applied, so it runs while the surface
        // is still without it.
        this.listener.onSuccess(result);
        if (FenrofenDeviceUtil.isSupportFishEyeCalibration(this.controller.cameraInfo)) {
            // The drawable is looked up by the name "ic_fisheye_watermark" in the mipmap resources
            // of the view's own package; getIdentifier returns 0 when no such resource exists, and
            // the id is passed to enableWatermark as is.
            int n = this.surfaceView.getResources().getIdentifier("ic_fisheye_watermark", "mipmap", this.surfaceView.getContext().getPackageName());
            this.surfaceView.enableWatermark(true, n);
        }
    }
}
