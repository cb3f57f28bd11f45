/*
 * Waits for a device-level step to succeed and then has the controller apply the enable value
 * through setSdRecordVideoEnableImpl with the same callback. A failure at that step is reported as
 * code 102.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class SetSdRecordVideoCallback implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public SetSdRecordVideoCallback(FenrofenDeviceController controller, int enable, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void onFailed(String errorMsg) {
        callback.onFailed(102, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        controller.setSdRecordVideoEnableImpl(enable, callback);
    }
}
