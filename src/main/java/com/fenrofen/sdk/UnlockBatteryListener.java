/*
 * Runs the battery unlock only after an earlier device step succeeds. When that step fails, the
 * caller gets code 102 with its message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class UnlockBatteryListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final ISetDeviceParamsCallback callback;

    public UnlockBatteryListener(final FenrofenDeviceController controller, final ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void onFailed(final String errorMsg) {
        callback.onFailed(102, errorMsg);
    }

    @Override
    public final void onSuccess(final String result) {
        // The same callback is passed on, so the caller hears the unlock result itself.
        controller.unlockBatteryImpl(callback);
    }
}
