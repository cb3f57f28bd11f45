/*
 * Forwards the result of starting an MP4 recording during playback to a FenrofenDeviceListener.
 * Each outcome is logged under the controller's TAG and then delivered through
 * FenrofenExecutors.runOnMainThread, with the raw message passed unchanged to onFailed or
 * onSuccess.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class PlaybackRecordListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public PlaybackRecordListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPFailureError(String message) {
        Logger.i(this.controller.TAG, "--->startRecordMP4--playback--failed: " + message);
        // The message is handed over as is; no error code is parsed out of it here.
        FenrofenExecutors.runOnMainThread(() -> { listener.onFailed(((message))); });
    }

    @Override
    public void PPSuccessHandler(String message) {
        Logger.i(this.controller.TAG, "--->startRecordMP4--playback--success: " + message);
        FenrofenExecutors.runOnMainThread(() -> listener.onSuccess(message));
    }
}
