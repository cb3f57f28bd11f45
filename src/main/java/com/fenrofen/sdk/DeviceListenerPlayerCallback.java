/*
 * Receives P2P player results and posts each one to the main thread, so the listener is never
 * called on the thread that delivered the result. A success is wrapped in a
 * SnapshotSuccessRunnable built from this adapter and the message. A failure goes to the
 * listener's onFailed with the raw error text.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

/**
 * Posts P2P results to the main thread.
 */
public final class DeviceListenerPlayerCallback implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public DeviceListenerPlayerCallback(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        FenrofenExecutors.runOnMainThread(new SnapshotSuccessRunnable(this, successMsg));
    }

    @Override
    public void PPFailureError(String errorMsg) {
        FenrofenExecutors.runOnMainThread(() -> listener.onFailed(errorMsg));
    }
}
