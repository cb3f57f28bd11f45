/*
 * Chains two device calls: when the step this listener is attached to succeeds, the controller
 * sets the flight manual lighting duration with the same caller callback, and a failure ends the
 * chain.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class FlightManualLightingListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int duration;
    public final ISetDeviceParamsCallback callback;

    public FlightManualLightingListener(FenrofenDeviceController controller, int duration,
                                 ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.duration = duration;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String msg) {
        controller.setFlightManualLightingDurationImpl(duration, callback);
    }

    @Override
    public void onFailed(String msg) {
        // The failure reaches the caller with the fixed code 102 and the listener's message.
        callback.onFailed(102, msg);
    }
}
