/*
 * Applies a PIR sensitivity once a preceding device step succeeds, by calling
 * controller.setPirDetectionSensitivityImpl with the stored value and callback. If that step
 * fails, the callback gets code 102 with the reason.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class PirSensitivityListener implements FenrofenDeviceListener {

    public final FenrofenDeviceController controller;
    public final int sensitivity;
    public final ISetDeviceParamsCallback callback;

    public PirSensitivityListener(FenrofenDeviceController controller, int sensitivity,
            ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.sensitivity = sensitivity;
        this.callback = callback;
    }

    @Override
    public void onFailed(String reason) {
        callback.onFailed(102, reason);
    }

    @Override
    public void onSuccess(String deviceId) {
        // deviceId is not read; the sensitivity comes from construction.
        controller.setPirDetectionSensitivityImpl(sensitivity, callback);
    }
}
