/*
 * Receives a P2P snapshot result and wraps it, together with this listener, in a task posted to
 * the main thread. The controller and device listener held here are therefore used on the main
 * thread, not on the thread that delivered the result.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class SnapshotResultListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public SnapshotResultListener(FenrofenDeviceController c, FenrofenDeviceListener listener) {
        this.controller = c;
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String message) {
        Runnable runnable = new SnapshotFailedRunnable(this, message);
        FenrofenExecutors.runOnMainThread(runnable);
    }

    @Override
    public final void PPSuccessHandler(String result) {
        Runnable runnable = new SnapshotPreviewSuccessTask(this, result);
        FenrofenExecutors.runOnMainThread(runnable);
    }
}
