package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

/**
 * Both player results are handed to FenrofenExecutors.runOnMainThread, so the wrapped runnables run
 * on the main thread, not the player callback thread.
 */
public final class PlayerListenerMainThread implements CameraPlayerListener {
    public final PrtpDeviceController controller;
    public final FenrofenDeviceListener listener;

    public PlayerListenerMainThread(PrtpDeviceController prtpDeviceController, FenrofenDeviceListener FenrofenDeviceListener) {
        this.controller = prtpDeviceController;
        this.listener = FenrofenDeviceListener;
    }

    @Override
    public final void PPFailureError(String message) {
        FenrofenExecutors.runOnMainThread(new FailureLogger(this, message));
    }

    @Override
    public final void PPSuccessHandler(String result) {
        FenrofenExecutors.runOnMainThread(() -> listener.onSuccess(result));
    }
}
