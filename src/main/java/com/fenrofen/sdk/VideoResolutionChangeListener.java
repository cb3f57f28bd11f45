package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Adapts the player's resolution-change result to a FenrofenDeviceListener, logging under the
 * controller's tag and forwarding the raw message unchanged on both paths.
 */
public final class VideoResolutionChangeListener implements CameraPlayerListener {
    public final PrtpDeviceController controller;
    public final FenrofenDeviceListener listener;

    public VideoResolutionChangeListener(PrtpDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPFailureError(String message) {
        PrefixLogger.logWithPrefix("--->changeVideoResolution--failed: ", message, controller.TAG);
        listener.onFailed(message);
    }

    @Override
    public void PPSuccessHandler(String result) {
        PrefixLogger.logWithPrefix("--->changeVideoResolution--success: ", result, controller.TAG);
        listener.onSuccess(result);
    }
}
