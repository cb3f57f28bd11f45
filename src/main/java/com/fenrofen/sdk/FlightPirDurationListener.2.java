package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class FlightPirDurationListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int flightPirDuration;
    public final ISetDeviceParamsCallback callback;

    public FlightPirDurationListener(FenrofenDeviceController controller, int flightPirDuration, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.flightPirDuration = flightPirDuration;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String errorMsg) {
        // A failure of this preceding step is reported with code 102.
        this.callback.onFailed(102, errorMsg);
    }

    @Override
    public final void onSuccess(String successMsg) {
        // This success only triggers the actual duration change. The callback is answered by
        // setFlightPirDurationImpl, not here.
        this.controller.setFlightPirDurationImpl(this.flightPirDuration, this.callback);
    }
}
