/*
 * Delivers the P2P player's time-lapse record list reply to a device listener on the main thread.
 * Success passes the device's message through unchanged. Failure replaces it with a message that
 * CameraMsg.createMsg builds from a fixed text and a numeric code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraMsg;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class TimeLapsRecordListListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public TimeLapsRecordListListener(FenrofenDeviceController controller,
            FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPFailureError(final String msg) {
        PrefixLogger.logWithPrefix("--->getTimeLapsRecordList--failed: ", msg, controller.TAG);
        int code;
        try {
            // The failure text is read as a numeric code, and non-numeric text such as "timeout"
            // is logged and becomes -1.
            code = Integer.parseInt(msg);
        } catch (Exception e) {
            Logger.w("FenrofenDeviceController",
                    "[[[error]]] errorCommon" + "device" + ("params2") + " msg=" + msg);
            code = -1;
        }
        final String fMsg = CameraMsg.createMsg("commondevice" + "params2" + " failed", code);
        // The listener gets only the built message, not the device's original text.
        FenrofenExecutors.runOnMainThread(() -> listener.onFailed(fMsg));
    }

    @Override
    public void PPSuccessHandler(final String msg) {
        Logger.i(controller.TAG, "--->getTimeLapsRecordList--success: " + msg);
        FenrofenExecutors.runOnMainThread(() -> listener.onSuccess(msg));
    }
}
