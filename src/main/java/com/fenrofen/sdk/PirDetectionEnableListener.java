/*
 * Acts as the second step of a PIR detection change: once the device call it listens to succeeds,
 * it runs the controller's setPirDetectionEnableImpl with the stored flag and callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class PirDetectionEnableListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int enabled;
    public final ISetDeviceParamsCallback callback;

    public PirDetectionEnableListener(FenrofenDeviceController fenrofenDeviceController, int i, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.controller = fenrofenDeviceController;
        this.enabled = i;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onFailed(String message) {
        // Failures use the fixed code 102 with the device listener's message, and the setting is
        // not applied.
        this.callback.onFailed(102, message);
    }

    @Override
    public final void onSuccess(String result) {
        this.controller.setPirDetectionEnableImpl(this.enabled, this.callback);
    }
}
