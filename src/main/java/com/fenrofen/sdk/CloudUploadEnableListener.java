/*
 * Acts as the first step of a two-step cloud upload change: once the device listener reports
 * success, the controller applies the stored enable value with the same caller callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class CloudUploadEnableListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int cloudUploadEnable;
    public final ISetDeviceParamsCallback callback;

    public CloudUploadEnableListener(FenrofenDeviceController controller, int cloudUploadEnable, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.cloudUploadEnable = cloudUploadEnable;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String msg) {
        // Device-listener failures carry no code, so the fixed code 102 is reported to the caller.
        this.callback.onFailed(102, msg);
    }

    @Override
    public final void onSuccess(String msg) {
        this.controller.setCloudUploadEnableImpl(cloudUploadEnable, this.callback);
    }
}
