/*
 * Both outcomes are logged under the PrtpDeviceController's TAG, each with its own prefix, before
 * the listener is called, so the log shows the same text the listener receives.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Relays snapshot preview results to a FenrofenDeviceListener. Unlike the start-preview relay,
 * failure text is passed on unconverted.
 */
public final class SnapshotPreviewListener implements CameraPlayerListener {
    public final PrtpDeviceController controller;
    public final FenrofenDeviceListener listener;

    public SnapshotPreviewListener(PrtpDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPSuccessHandler(String msg) {
        PrefixLogger.logWithPrefix("--->snapshot--preview--success: ", msg, controller.TAG);
        // Success text is forwarded unchanged as well.
        listener.onSuccess(msg);
    }

    @Override
    public void PPFailureError(String errMsg) {
        PrefixLogger.logWithPrefix("--->snapshot--preview--failed: ", errMsg, controller.TAG);
        listener.onFailed(errMsg);
    }
}
