/*
 * Serves two steps of setting sound detection. As a device listener, a success calls
 * controller.setSoundDetectionImpl with the stored flag, sensitivity and callback, while a failure
 * ends the request with code 102. As a player listener, it logs both values with the peer-to-peer
 * reply and ends with onSuccess or with onFailed code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class SoundDetectionListener implements CameraPlayerListener, FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int soundEnable;
    public final int sensitivity;
    public final ISetDeviceParamsCallback callback;

    public SoundDetectionListener(FenrofenDeviceController controller, int soundEnable, int sensitivity, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.soundEnable = soundEnable;
        this.sensitivity = sensitivity;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        LogHelper.logWithValues(new StringBuilder().append("--->setSoundDetection--P2P: soundDetEnable: ").append(soundEnable).append("; sensitivity: "), this.sensitivity, "; errorMsg: ", errorMsg, controller.TAG);
        callback.onFailed(-1, errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        LogHelper.logWithValues(new StringBuilder().append("--->setSoundDetection--P2P: soundDetEnable: ").append(soundEnable).append("; sensitivity: "), this.sensitivity, "; successMsg: ", successMsg, controller.TAG);
        callback.onSuccess();
    }


    @Override
    public final void onFailed(String message) {
        // Code 102 separates this failure from the -1 used when the player reports one, and
        // setSoundDetectionImpl is then never reached.
        callback.onFailed(102, message);
    }

    @Override
    public final void onSuccess(String result) {
        // The same callback is passed on, so the caller hears the final result from the next step
        // rather than from here.
        controller.setSoundDetectionImpl(soundEnable, sensitivity, callback);
    }
}
