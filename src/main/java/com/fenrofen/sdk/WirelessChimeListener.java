/*
 * Gates wireless chime binding on a preceding step. If that step fails, the failure is reported as
 * code 102 with its message, and the binding is skipped.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class WirelessChimeListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final ISetDeviceParamsCallback callback;

    public WirelessChimeListener(FenrofenDeviceController controller, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onFailed(String errorMsg) {
        this.callback.onFailed(102, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // On success, bindWirelessChimeImpl runs with the same callback; the success message
        // itself is not used.
        this.controller.bindWirelessChimeImpl(this.callback);
    }
}
