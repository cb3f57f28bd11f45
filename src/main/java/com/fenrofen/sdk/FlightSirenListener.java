package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class FlightSirenListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public FlightSirenListener(FenrofenDeviceController fenrofenDeviceController, int i, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.controller = fenrofenDeviceController;
        this.value = i;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onFailed(String errorMsg) {
        // A failed first step ends the operation with code 102, and the siren setting is never
        // applied.
        this.callback.onFailed(102, errorMsg);
    }

    @Override
    public final void onSuccess(String successMsg) {
        // Success here only starts the second step; that call reports to the caller's callback.
        this.controller.setFlightLinkSirenEnableImpl(this.value, this.callback);
    }
}
