/*
 * Handles the player's reply to resuming SD card playback. Each reply is first logged under the
 * controller's TAG. The reply is then handed to FenrofenExecutors.runOnMainThread, so the device
 * listener is reached through that executor.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class ResumePlaybackListener extends ListenerHolder implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public ResumePlaybackListener(FenrofenDeviceController fenrofenDeviceController, FenrofenDeviceListener FenrofenDeviceListener) {
        this.controller = fenrofenDeviceController;
        this.listener = FenrofenDeviceListener;
    }

    @Override
    public final void PPFailureError(String message) {
        Logger.i(this.controller.TAG, "--->resumePlaybackSDCard--failed: " + message);
        // Failure goes through FailureRunnable, built with this object and the message; success
        // uses a lambda that calls the listener's onSuccess directly.
        FenrofenExecutors.runOnMainThread(new FailureRunnable(this, message));
    }

    @Override
    public final void PPSuccessHandler(String result) {
        Logger.i(this.controller.TAG, "--->resumePlaybackSDCard--success: " + result);
        FenrofenExecutors.runOnMainThread(() -> listener.onSuccess(result));
    }
}
