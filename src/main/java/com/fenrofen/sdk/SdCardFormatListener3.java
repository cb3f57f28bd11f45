/*
 * Device listener that gates SD card formatting on a preceding device step. When that step
 * succeeds, it starts the controller's format implementation with the caller's callback; when it
 * fails, the caller gets code 102 with the reason.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISDCardFormatCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class SdCardFormatListener3 implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final ISDCardFormatCallback callback;

    public SdCardFormatListener3(FenrofenDeviceController controller, ISDCardFormatCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String iccid) {
        this.controller.startSDCardFormatImpl(this.callback);
    }

    @Override
    public final void onFailed(String reason) {
        this.callback.onFailed(102, reason);
    }
}
