/*
 * Acts exactly like a direct call on the stored callback: failure codes and messages are passed on
 * as given, and success is relayed with no extra work or state.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * Wrapper that delegates ISetDeviceParamsCallback onFailed/onSuccess to inner delegate.
 */
public final class ParamsCallbackWrapper2 implements ISetDeviceParamsCallback {
    public final ISetDeviceParamsCallback callback;

    public ParamsCallbackWrapper2(ISetDeviceParamsCallback callback) {
        this.callback = callback;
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
