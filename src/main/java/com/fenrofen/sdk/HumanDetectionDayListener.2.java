package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

/**
 * Moves on to setHumanDetectionDayImpl once the preceding step succeeds. That call reports the
 * final result to the callback.
 */
public final class HumanDetectionDayListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int day;
    public final ISetDeviceParamsCallback callback;

    public HumanDetectionDayListener(FenrofenDeviceController controller, int day, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.day = day;
        this.callback = callback;
    }

    @Override
    public void onFailed(String errorMsg) {
        // A failure in the preceding step is always reported with code 102, whatever its cause.
        this.callback.onFailed(102, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        this.controller.setHumanDetectionDayImpl(this.day, this.callback);
    }
}
