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
    public void PPFailureError(String s) {
        PrefixLogger.logWithPrefix("--->changePlaybackResolution--failed: ", s, controller.TAG);
        listener.onFailed(s);
    }

    @Override
    public void PPSuccessHandler(String s1) {
        PrefixLogger.logWithPrefix("--->changePlaybackResolution--success: ", s1, controller.TAG);
        listener.onSuccess(s1);
    }
}
