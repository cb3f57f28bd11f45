/*
 * Acts as the second step of a lighting-times change: once the device call it listens to succeeds,
 * it runs the controller's setLightingTimesImpl with the stored value and callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class LightingTimesListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final String value;
    public final ISetDeviceParamsCallback callback;

    public LightingTimesListener(FenrofenDeviceController fenrofenDeviceController, String value, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.controller = fenrofenDeviceController;
        this.value = value;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onFailed(String message) {
        // A failure is reported with the fixed code 102 and the device listener's message, and
        // setLightingTimesImpl is not run.
        this.callback.onFailed(102, message);
    }

    @Override
    public final void onSuccess(String result) {
        this.controller.setLightingTimesImpl(this.value, this.callback);
    }
}
