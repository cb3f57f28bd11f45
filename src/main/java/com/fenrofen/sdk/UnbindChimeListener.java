package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class UnbindChimeListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final ISetDeviceParamsCallback callback;

    public UnbindChimeListener(FenrofenDeviceController controller, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    /**
     * The string received is forwarded as the error message, with fixed code 102.
     */
    @Override
    public final void onFailed(String deviceId) {
        callback.onFailed(102, deviceId);
    }

    /**
     * Unbinding runs only after the preceding step succeeds.
     */
    @Override
    public final void onSuccess(String deviceId) {
        controller.unbindWirelessChimeImpl(callback);
    }
}
