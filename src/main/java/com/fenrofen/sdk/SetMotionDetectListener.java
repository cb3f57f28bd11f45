/*
 * Reports the outcome of a motion-detection change sent through the player. Each handler first
 * logs the requested enable flag and sensitivity, together with the device's reply, under the
 * controller's TAG. It then completes the callback. Success carries no data, and failure uses -1
 * as its code because the player supplies only text.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class SetMotionDetectListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final int motionDetEnable;
    public final int sensitivity;
    public final ISetDeviceParamsCallback callback;

    public SetMotionDetectListener(FenrofenDeviceController controller, int motionDetEnable,
                                   int sensitivity, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.motionDetEnable = motionDetEnable;
        this.sensitivity = sensitivity;
        this.callback = callback;
    }

    @Override
    public void PPSuccessHandler(String msg) {
        String tag = controller.TAG;
        // The builder holds the prefix up to "; sensitivity: ". The sensitivity value, label,
        // message and tag go to LogHelper.logWithValues to finish the line.
        LogHelper.logWithValues(new StringBuilder("--->setMotion--P2P: motionDetEnable: ").append(motionDetEnable)
                .append("; sensitivity: "), sensitivity, "; successMsg: ", msg, tag);
        callback.onSuccess();
    }

    @Override
    public void PPFailureError(String errMsg) {
        String tag = controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setMotion--P2P: motionDetEnable: ").append(motionDetEnable)
                .append("; sensitivity: "), sensitivity, "; errorMsg: ", errMsg, tag);
        callback.onFailed(-1, errMsg);
    }
}
