/*
 * Applies a time format setting after a preceding device step succeeds, by calling
 * controller.setTimeFormatEnableImpl with the stored value and callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class TimeFormatSettingListener implements FenrofenDeviceListener {

    public final FenrofenDeviceController controller;
    public final int timeFormat;
    public final ISetDeviceParamsCallback callback;

    public TimeFormatSettingListener(FenrofenDeviceController controller, int timeFormat,
            ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.timeFormat = timeFormat;
        this.callback = callback;
    }

    @Override
    public void onFailed(String reason) {
        // A failed first step is reported with the fixed code 102 and the listener's reason, and
        // no setting is attempted.
        callback.onFailed(102, reason);
    }

    @Override
    public void onSuccess(String deviceId) {
        // deviceId is not read; the format applied is the one captured at construction.
        controller.setTimeFormatEnableImpl(timeFormat, callback);
    }
}
