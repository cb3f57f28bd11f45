/*
 * Relays the player's start-preview result to a device listener. A failure is logged under the
 * controller's tag, and its message is converted by CameraErrorMessages.toConnectIpcMessage before
 * onFailed. A success is logged and its message passed to onSuccess as is.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class StartPreviewP2pListener implements CameraPlayerListener {

    public final FenrofenDeviceController controller;

    public final FenrofenDeviceListener listener;

    public StartPreviewP2pListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        Logger.i(controller.TAG, "--->startPreview--failed: " + errorMsg);
        // The listener receives the converted text, while the raw player message appears only in
        // the log.
        String message = CameraErrorMessages.toConnectIpcMessage(errorMsg);
        listener.onFailed(message);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        PrefixLogger.logWithPrefix("--->startPreview--success: ", successMsg, controller.TAG);
        listener.onSuccess(successMsg);
    }
}
