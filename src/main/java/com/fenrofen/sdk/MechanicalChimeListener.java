/*
 * Turns a device step into the mechanical chime setting. Success starts
 * controller.setMechanicalChimeEnableImpl with the same chimeEnable and callback, so the final
 * result comes from there. Failure ends the chain at once.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

/** On success sets the mechanical chime value on the controller; failure is reported with code 102. */
public final class MechanicalChimeListener implements FenrofenDeviceListener {

    public final FenrofenDeviceController controller;
    public final int chimeEnable;
    public final ISetDeviceParamsCallback callback;

    public MechanicalChimeListener(FenrofenDeviceController controller, int chimeEnable, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.chimeEnable = chimeEnable;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String errMsg) {
        // The listener's error has no numeric code, so 102 is supplied to fit
        // ISetDeviceParamsCallback.onFailed.
        this.callback.onFailed(102, errMsg);
    }

    @Override
    public final void onSuccess(String successMsg) {
        // successMsg is ignored, and the callback is not invoked here; it is handed on for the
        // impl call to report.
        this.controller.setMechanicalChimeEnableImpl(this.chimeEnable, this.callback);
    }
}
