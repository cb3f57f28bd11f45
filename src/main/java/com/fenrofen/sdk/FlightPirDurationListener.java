/*
 * Handles both stages of setting the flight PIR duration. As a device listener, onSuccess starts
 * the actual set through the controller with the same duration and callback, while onFailed
 * reports code 102. As a P2P listener, results are logged with the controller's tag and then
 * forwarded, failures with code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class FlightPirDurationListener implements CameraPlayerListener, FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int duration;
    public final ISetDeviceParamsCallback callback;

    public FlightPirDurationListener(FenrofenDeviceController c, int duration, ISetDeviceParamsCallback callback) {
        this.controller = c;
        this.duration = duration;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String message) {
        PrefixLogger.logWithPrefix("--->setFlightPirDuration--P2P: ; errorMsg: ", message, controller.TAG);
        callback.onFailed(-1, message);
    }

    @Override
    public final void PPSuccessHandler(String result) {
        LogHelper.logWithValues(new StringBuilder("--->setFlightPirDuration--P2P--duration: "), duration, "; successMsg: ", result, controller.TAG);
        callback.onSuccess();
    }


    @Override
    public final void onFailed(String errorMsg) {
        // Code 102 marks a failure in the device stage, distinct from the -1 used for P2P
        // failures.
        this.callback.onFailed(102, errorMsg);
    }

    @Override
    public final void onSuccess(String successMsg) {
        this.controller.setFlightPirDurationImpl(this.duration, this.callback);
    }
}
