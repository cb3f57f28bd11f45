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

    /**
     * Both outcomes are logged on the calling thread first. Then they are handed to
     * runOnMainThread, so the wrapped runnables run on the main thread.
     */
    @Override
    public final void PPFailureError(String str) {
        Logger.i(this.controller.TAG, "--->resumePlaybackSDCard--failed: " + str);
        FenrofenExecutors.runOnMainThread(new FailureRunnable(this, str));
    }

    @Override
    public final void PPSuccessHandler(String str) {
        Logger.i(this.controller.TAG, "--->resumePlaybackSDCard--success: " + str);
        FenrofenExecutors.runOnMainThread(() -> listener.onSuccess(str));
    }
}
