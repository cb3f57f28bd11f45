package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Logs and forwards the result of stopping the playback recording.
 */
public final class PlaybackListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public PlaybackListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String s) {
        // The line is logged before forwarding, so the outcome is recorded even if the listener
        // throws.
        PrefixLogger.logWithPrefix("--->stopRecordMP4--playback--failed: ", s, controller.TAG);
        // The player's raw message goes to the listener unchanged.
        listener.onFailed(s);
    }

    @Override
    public final void PPSuccessHandler(String s) {
        PrefixLogger.logWithPrefix("--->stopRecordMP4--playback--success: ", s, controller.TAG);
        listener.onSuccess(s);
    }
}
