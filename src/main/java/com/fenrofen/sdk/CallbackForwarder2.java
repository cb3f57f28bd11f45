/*
 * Forwards success and failure unchanged to the wrapped set-params callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * Forwards success and failure unchanged to the caller-supplied set-params
 * callback.
 */
public final class CallbackForwarder2 implements ISetDeviceParamsCallback {
    /**
     * This must not be null, because each report calls it directly.
     */
    public final ISetDeviceParamsCallback callback;

    public CallbackForwarder2(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailed(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess();
    }
}
