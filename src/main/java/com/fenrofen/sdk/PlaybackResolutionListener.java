package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Adapts the player's playback-resolution result to a FenrofenDeviceListener; the raw message is
 * logged under the controller's tag and forwarded unchanged.
 */
public final class PlaybackResolutionListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public PlaybackResolutionListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPFailureError(String message) {
        PrefixLogger.logWithPrefix("--->changePlaybackResolution--failed: ", message, controller.TAG);
        listener.onFailed(message);
    }

    @Override
    public void PPSuccessHandler(String result) {
        PrefixLogger.logWithPrefix("--->changePlaybackResolution--success: ", result, controller.TAG);
        listener.onSuccess(result);
    }
}
