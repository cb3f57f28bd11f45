/*
 * Logs the result of stopping an MP4 recording under the PrtpDeviceController's tag and forwards
 * the same message to a FenrofenDeviceListener as onFailed or onSuccess. Unlike
 * MainThreadResultListener, it calls the listener directly on whatever thread the player reports
 * on.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class StopRecordListener implements CameraPlayerListener {
    public final PrtpDeviceController controller;
    public final FenrofenDeviceListener listener;

    public StopRecordListener(PrtpDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String msg) {
        PrefixLogger.logWithPrefix("--->stopRecordMP4-failed: ", msg, this.controller.TAG);
        this.listener.onFailed(msg);
    }

    @Override
    public final void PPSuccessHandler(String msg) {
        PrefixLogger.logWithPrefix("--->stopRecordMP4-success: ", msg, this.controller.TAG);
        this.listener.onSuccess(msg);
    }
}
