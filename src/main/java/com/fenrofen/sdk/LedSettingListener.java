/*
 * Device listener that chains into the LED set. When the preceding device operation succeeds it
 * calls the controller's setLEDImpl with the stored value and callback. If that operation fails,
 * the callback gets onFailed with code 102 and the listener's message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class LedSettingListener implements FenrofenDeviceListener {
    public final ISetDeviceParamsCallback callback;
    public final FenrofenDeviceController controller;
    public final int value;

    public LedSettingListener(FenrofenDeviceController toBeEncapsulated, int i, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.controller = toBeEncapsulated;
        this.value = i;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onSuccess(String result) {
        this.controller.setLEDImpl(this.value, this.callback);
    }

    @Override
    public final void onFailed(String message) {
        this.callback.onFailed(102, message);
    }
}
