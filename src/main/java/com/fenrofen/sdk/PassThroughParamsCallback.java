/*
 * Wraps an ISetDeviceParamsCallback and relays each failure code and message, and each success
 * call, to it unchanged, adding no behaviour of its own.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class PassThroughParamsCallback implements ISetDeviceParamsCallback {
    public final ISetDeviceParamsCallback callback;

    public PassThroughParamsCallback(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailed(int code, String message) {
        (callback).onFailed(code, message);
    }

    @Override
    public final void onSuccess() {
        (callback).onSuccess();
    }
}
