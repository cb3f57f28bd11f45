/*
 * Acts as the first step of setting human tracking. When the device listener reports success, the
 * work continues in controller.setHumanTrackImpl with the same value and callback, and that call
 * delivers the final outcome. A failure at this step is reported with code 102 and the listener's
 * message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class HumanTrackCallback implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public HumanTrackCallback(FenrofenDeviceController controller, int value, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String data) {
        controller.setHumanTrackImpl(value, callback);
    }

    @Override
    public final void onFailed(String msg) {
        callback.onFailed(102, msg);
    }
}
