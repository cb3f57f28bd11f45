/*
 * Chains two device steps. Once an earlier device operation reports success through this listener,
 * it starts the abnormal-noise inspection setting with the stored enable value and the caller's
 * callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class AbnormalNoiseDeviceListener implements FenrofenDeviceListener {

    public final ISetDeviceParamsCallback callback;
    public final FenrofenDeviceController controller;
    public final int enable;

    public AbnormalNoiseDeviceListener(FenrofenDeviceController controller, int enable, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String message) {
        // Failure text is passed on with the fixed code 102, and the chain stops here.
        this.callback.onFailed(102, message);
    }

    @Override
    public final void onSuccess(String result) {
        // The controller call gets the original callback, so the final success or failure of the
        // setting reaches the caller from there, not from this listener.
        this.controller.setAbnormalNoiseInspectionImpl(this.enable, this.callback);
    }
}
