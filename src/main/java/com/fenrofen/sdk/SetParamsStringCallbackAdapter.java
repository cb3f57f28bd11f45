/*
 * Turns a string result into set-params outcomes. onError becomes onFailed with the same code and
 * message, and onSuccess drops the returned text, so callers cannot see the device's reply.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetParamsStringCallbackAdapter implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetParamsStringCallbackAdapter(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String t) {
        this.callback.onSuccess();
    }
}
