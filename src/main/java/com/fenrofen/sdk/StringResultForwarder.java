/*
 * Wraps an IStringResultCallback and relays error codes, messages and success strings to it
 * unchanged, so it can stand in for that callback without altering any result.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class StringResultForwarder implements IStringResultCallback {
    public final IStringResultCallback callback;

    public StringResultForwarder(IStringResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        (callback).onError(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        (callback).onSuccess(result);
    }
}
