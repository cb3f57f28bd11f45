/*
 * Player listener for the first step of starting voice talk. Both outcomes are logged under the
 * controller's TAG and delivered to the device listener on the calling thread. Failure text is
 * first converted by CameraErrorMessages.toConnectIpcMessage, while success passes the raw
 * message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class VoiceTalkPlayerListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public VoiceTalkPlayerListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPFailureError(String msg) {
        Logger.i(this.controller.TAG, "--->startVoiceTalk--1--failed: " + msg);
        this.listener.onFailed(CameraErrorMessages.toConnectIpcMessage(msg));
    }

    @Override
    public void PPSuccessHandler(String msg) {
        PrefixLogger.logWithPrefix("--->startVoiceTalk--1--success: ", msg, this.controller.TAG);
        this.listener.onSuccess(msg);
    }
}
