/*
 * Passes the player's reply for stopping preview MP4 recording to a device listener, logging it
 * first with a success or failure prefix under the controller's tag.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class PreviewStopResultForwarder implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public PreviewStopResultForwarder(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        PrefixLogger.logWithPrefix("--->stopRecordMP4--preview--failed: ", errorMsg, controller.TAG);
        // The raw error text goes to the listener with no numeric code.
        this.listener.onFailed(errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        PrefixLogger.logWithPrefix("--->stopRecordMP4--preview--success: ", successMsg, controller.TAG);
        // Success messages are forwarded unchanged after logging.
        this.listener.onSuccess(successMsg);
    }
}
