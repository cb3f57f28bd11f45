/*
 * Device-listener step before setting the work mode. Success calls the controller's work-mode
 * implementation with the stored mode and the same callback, which then reports the final outcome.
 * Failure ends the request with code 102.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class WorkModeSetListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int workMode;
    public final ISetDeviceParamsCallback callback;

    public WorkModeSetListener(FenrofenDeviceController c, int workMode, ISetDeviceParamsCallback callback) {
        this.controller = c;
        this.workMode = workMode;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String message) {
        callback.onFailed(102, message);
    }

    @Override
    public final void onSuccess(String result) {
        controller.setWorkModeImpl(workMode, callback);
    }
}
