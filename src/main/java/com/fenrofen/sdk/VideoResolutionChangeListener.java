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
    public void PPFailureError(String s) {
        PrefixLogger.logWithPrefix("--->changeVideoResolution--failed: ", s, controller.TAG);
        listener.onFailed(s);
    }

    @Override
    public void PPSuccessHandler(String s1) {
        PrefixLogger.logWithPrefix("--->changeVideoResolution--success: ", s1, controller.TAG);
        listener.onSuccess(s1);
    }
}
