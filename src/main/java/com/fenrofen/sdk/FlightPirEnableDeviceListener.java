/*
 * Second step of setting flight PIR enable: once the preceding device operation succeeds, it calls
 * setFlightPirEnableImpl on the controller with the stored enable flag and callback. A device
 * failure is reported as code 102 and ends the chain.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class FlightPirEnableDeviceListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final ISetDeviceParamsCallback callback;
    public final int enable;

    public FlightPirEnableDeviceListener(FenrofenDeviceController fenrofenDeviceController, int enable, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.controller = fenrofenDeviceController;
        this.enable = enable;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public void onFailed(String message) {
        this.callback.onFailed(102, message);
    }

    @Override
    public void onSuccess(String result) {
        this.controller.setFlightPirEnableImpl(this.enable, this.callback);
    }
}
