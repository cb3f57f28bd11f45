/*
 * Chains two steps. Once a preceding device operation succeeds, it asks the controller to apply
 * the day/night mode value with the same callback. If that first step fails, the callback gets
 * code 102 and the error message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class DayNightModeListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public DayNightModeListener(FenrofenDeviceController controller, int value, ISetDeviceParamsCallback callback) {
        super();
        this.controller = controller;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String errorMsg) {
        this.callback.onFailed(102, errorMsg);
    }

    @Override
    public final void onSuccess(String data) {
        this.controller.setDayNightModeImpl(this.value, this.callback);
    }
}
