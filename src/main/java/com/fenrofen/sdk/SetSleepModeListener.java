/*
 * Defers the sleep-mode change until the preceding device step succeeds, then calls the
 * controller's setSleepModeImpl with the stored mode and callback. A failed step skips that call
 * and reports code 102 with the message instead.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class SetSleepModeListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int mode;
    public final ISetDeviceParamsCallback callback;

    public SetSleepModeListener(FenrofenDeviceController controller, int mode, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String msg) {
        controller.setSleepModeImpl(mode, callback);
    }

    @Override
    public void onFailed(String msg) {
        callback.onFailed(102, msg);
    }
}
