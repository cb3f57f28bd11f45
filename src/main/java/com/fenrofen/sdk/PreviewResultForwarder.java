/*
 * Logs a preview reply with the stop-MP4-recording prefix under the controller's tag, then
 * forwards the message unchanged to the device listener's matching method.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class PreviewResultForwarder implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public PreviewResultForwarder(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        PrefixLogger.logWithPrefix("--->stopRecordMP4--preview--failed: ", errorMsg, controller.TAG);
        // Only the message is passed along; no error code is added on this path.
        this.listener.onFailed(errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        PrefixLogger.logWithPrefix("--->stopRecordMP4--preview--success: ", successMsg, controller.TAG);
        // The success text reaches the listener as received.
        this.listener.onSuccess(successMsg);
    }
}
