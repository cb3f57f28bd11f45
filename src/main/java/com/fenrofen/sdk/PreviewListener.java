/*
 * Passes preview-start results from the camera player to a device listener. Failures are logged,
 * turned into a connect-IPC message by CameraErrorMessages and passed on, while successes are
 * logged with PrefixLogger and forwarded unchanged. Both run on the calling thread, with no move
 * to the main thread.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class PreviewListener implements CameraPlayerListener {

    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public PreviewListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String error) {
        Logger.i(this.controller.TAG, "--->startPreview--failed: " + error);
        String message = CameraErrorMessages.toConnectIpcMessage(error);
        this.listener.onFailed(message);
    }

    @Override
    public final void PPSuccessHandler(String result) {
        PrefixLogger.logWithPrefix("--->startPreview--success: ", result, this.controller.TAG);
        this.listener.onSuccess(result);
    }
}
