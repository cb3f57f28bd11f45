package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

/**
 * On success applies the flight-siren setting through the controller; a
 * failure is reported with code 102.
 */
public final class FlightSirenListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public FlightSirenListener(FenrofenDeviceController controller, int i, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.value = i;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String s) {
        // A failed preliminary step is reported as 102, and the siren setting is not applied.
        callback.onFailed(102, s);
    }

    @Override
    public final void onSuccess(String s) {
        // The impl call reports to callback itself, so no onSuccess is sent here.
        controller.setFlightSirenImpl(value, callback);
    }
}
