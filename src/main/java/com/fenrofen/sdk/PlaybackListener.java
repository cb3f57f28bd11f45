/*
 * Receives the player's result for starting recorded MP4 playback, logs it under the controller's
 * tag and posts the follow-up to the main thread. Both paths build a task from this instance and
 * the player's text, so that task runs on the main thread rather than on the thread that delivered
 * the player callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class PlaybackListener implements CameraPlayerListener {

    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public PlaybackListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String error) {
        Logger.i(this.controller.TAG, "--->startPlayRecordMp4ForMulti--playback--failed: " + error);
        FenrofenExecutors.runOnMainThread(new FailureNotifyTask(this, error));
    }

    @Override
    public final void PPSuccessHandler(String result) {
        Logger.i(this.controller.TAG, "--->startPlayRecordMp4ForMulti--playback--success: " + result);
        FenrofenExecutors.runOnMainThread(new DelayedSuccessNotifier(this, result));
    }
}
