/*
 * Adds no behaviour of its own: each call goes straight to the delegate with the same arguments,
 * so the caller's code and message reach it unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * Wrapper that forwards success/failed to a delegate callback.
 */
public final class ParamsCallbackWrapper implements ISetDeviceParamsCallback {
    public final ISetDeviceParamsCallback callback;

    public ParamsCallbackWrapper(ISetDeviceParamsCallback delegate) {
        this.callback = delegate;
    }

    @Override
    public final void onFailed(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess() {
        this.callback.onSuccess();
    }
}
