/*
 * Defers setting anti-flicker mode until a device-listener step succeeds. onSuccess ignores the
 * iccid it receives and hands the stored mode and callback to the controller's setAntiflickerImpl.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class AntiflickerModeListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int mode;
    public final ISetDeviceParamsCallback callback;

    public AntiflickerModeListener(FenrofenDeviceController controller, int mode, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String iccid) {
        this.controller.setAntiflickerImpl(this.mode, this.callback);
    }

    @Override
    public final void onFailed(String reason) {
        // Failure always uses the fixed code 102, whatever the reason text says.
        this.callback.onFailed(102, reason);
    }
}
