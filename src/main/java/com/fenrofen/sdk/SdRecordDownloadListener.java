/*
 * Passes SD-card record download results from the camera player to a download listener. Both
 * outcomes are delivered on the main thread through FenrofenExecutors.runOnMainThread.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceSdRecordDownloadListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class SdRecordDownloadListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceSdRecordDownloadListener listener;

    public SdRecordDownloadListener(FenrofenDeviceController controller, FenrofenDeviceSdRecordDownloadListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        // successMsg must be a decimal integer; a non-numeric message makes parseInt throw here,
        // before anything is posted.
        int temp = Integer.parseInt(successMsg);
        FenrofenExecutors.runOnMainThread(new SuccessCallbackRunnable(this, temp));
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        // Failure messages need not be numeric. If parsing fails, a warning is logged and the code
        // stays -1, while the raw message is still passed along.
        int errCode = -1;
        try {
            errCode = Integer.parseInt(errorMsg);
        } catch (Exception e) {
            Logger.w(controller.TAG, "[[[error]]] startDownloadPlayback msg=" + errorMsg);
        }

        final int code = errCode;
        FenrofenExecutors.runOnMainThread(() -> listener.onFailed(code, errorMsg));
    }
}
