/*
 * Reports the outcome of starting a live preview to a FenrofenDeviceListener, posting both paths
 * through FenrofenExecutors.runOnMainThread. On failure the message is read as a numeric error
 * code and wrapped by CameraMsg.createMsg with the fixed code -5. On success the message is
 * forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraMsg;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class PreviewPlayerListener implements CameraPlayerListener {
    public final PrtpDeviceController controller;
    public final FenrofenDeviceListener listener;

    public PreviewPlayerListener(PrtpDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPFailureError(String message) {
        PrefixLogger.logWithPrefix("--->startPreview--failed: ", message, this.controller.TAG);
        int errorCode;
        try {
            // A non-numeric message such as "timeout" falls back to -1, giving "startPreview
            // failed,error code:-1". The original text then appears only in the warning log.
            errorCode = Integer.parseInt(message);
        } catch (Exception e) {
            errorCode = -1;
            Logger.w("FenrofenDeviceController", "[[[error]]] errorStartPreview msg=" + message);
        }
        String errorMsg = CameraMsg.createMsg("startPreview failed,error code:" + errorCode, -5);
        FenrofenExecutors.runOnMainThread(() -> { listener.onFailed((errorMsg)); });
    }

    @Override
    public void PPSuccessHandler(String message) {
        String successMsg = message;
        Logger.i(this.controller.TAG, "--->startPreview--success xxxxxxxxxx: " + successMsg);
        FenrofenExecutors.runOnMainThread(() -> { listener.onSuccess((successMsg)); });
    }
}
