/*
 * Wraps another ISetDeviceParamsCallback and passes each success and failure to it unchanged,
 * adding no behavior of its own.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class DelegatingDeviceParamsCallback implements ISetDeviceParamsCallback {
    /**
     * Receives every call, so a null delegate makes the first callback throw a
     * NullPointerException.
     */
    public final ISetDeviceParamsCallback delegate;

    public DelegatingDeviceParamsCallback(ISetDeviceParamsCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess() {
        this.delegate.onSuccess();
    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {
        this.delegate.onFailed(errorCode, errorMessage);
    }
}
