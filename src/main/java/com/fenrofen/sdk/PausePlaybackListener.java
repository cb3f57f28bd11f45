/*
 * Player listener for pausing SD-card playback. Each outcome is logged under the controller's TAG
 * and then posted to the main thread through FenrofenExecutors. Each is wrapped in a runnable that
 * holds this listener and the message, so the runnable can reach the device listener from there.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class PausePlaybackListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public PausePlaybackListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPFailureError(String msg) {
        Logger.i(this.controller.TAG, "--->pausePlaybackSDCard--failed: " + msg);
        // The runnable receives this object rather than the listener directly, so it reads
        // listener through it.
        FenrofenExecutors.runOnMainThread(new DeferredFailureDispatcher(this, msg));
    }

    @Override
    public void PPSuccessHandler(String msg) {
        Logger.i(this.controller.TAG, "--->pausePlaybackSDCard--success: " + msg);
        FenrofenExecutors.runOnMainThread(new SuccessNotifier2(this, msg));
    }
}
