/*
 * Chains a device-level step into a parameter read. On onSuccess it runs the controller's
 * getDeviceParamsImpl with the same callback, and on failure it reports code 102 with the message
 * instead.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class DeviceParamsListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final IGetDeviceParamsCallback callback;

    public DeviceParamsListener(FenrofenDeviceController controller, IGetDeviceParamsCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onFailed(String errorMsg) {
        callback.onFailed(102, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        controller.getDeviceParamsImpl(callback);
    }
}
