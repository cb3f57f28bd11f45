/*
 * Chains a two-step flight brightness change. Once the preceding device step succeeds, its reply
 * text is ignored and the controller's setFlightBrightnessImpl runs with the stored brightness and
 * callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class FlightBrightnessListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int brightness;
    public final ISetDeviceParamsCallback callback;

    public FlightBrightnessListener(FenrofenDeviceController controller, int brightness,
                                    ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.brightness = brightness;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String msg) {
        controller.setFlightBrightnessImpl(brightness, callback);
    }

    @Override
    public void onFailed(String msg) {
        // A failed first step means the brightness is never sent; the callback gets the fixed code
        // 102 with the message.
        callback.onFailed(102, msg);
    }
}
