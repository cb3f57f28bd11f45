/*
 * Success text from the player goes to the listener unchanged, while failure text is rewritten
 * before it is passed on.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Relays start-preview results from the player to a FenrofenDeviceListener and logs each outcome
 * under the controller's TAG.
 */
public final class PreviewStartListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public PreviewStartListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPSuccessHandler(String msg) {
        PrefixLogger.logWithPrefix("--->startPreview--success: ", msg, controller.TAG);
        listener.onSuccess(msg);
    }

    @Override
    public void PPFailureError(String errMsg) {
        Logger.i(controller.TAG, "--->startPreview--failed: " + errMsg);
        // The raw error is logged before conversion. The log therefore keeps the player's own
        // text, while the listener receives the message produced by
        // CameraErrorMessages.toConnectIpcMessage.
        errMsg = CameraErrorMessages.toConnectIpcMessage(errMsg);
        listener.onFailed(errMsg);
    }
}
