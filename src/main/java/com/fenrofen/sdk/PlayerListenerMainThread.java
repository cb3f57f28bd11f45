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
    public final void PPFailureError(String str) {
        FenrofenExecutors.runOnMainThread(new FailureLogger(this, str));
    }

    @Override
    public final void PPSuccessHandler(String str) {
        FenrofenExecutors.runOnMainThread(() -> listener.onSuccess(str));
    }
}
