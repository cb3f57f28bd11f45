/*
 * Handles the preview result of a multi-view MP4 record playback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class PlayRecordPreviewListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public PlayRecordPreviewListener(final FenrofenDeviceController controller, final FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(final String message) {
        Logger.i(controller.TAG, "--->startPlayRecordMp4ForMulti--preview--failed: " + message);
        // Both outcomes are logged and then handed to FenrofenExecutors.runOnMainThread instead of
        // calling the listener directly. Each runnable receives this and the message so it can
        // reach the listener.
        FenrofenExecutors.runOnMainThread(new DeferredFailureNotifier(this, message));
    }

    @Override
    public final void PPSuccessHandler(final String message) {
        Logger.i(controller.TAG, "--->startPlayRecordMp4ForMulti--preview--success: " + message);
        FenrofenExecutors.runOnMainThread(new SuccessRunnable(this, message));
    }
}
