/*
 * Adapts a message-only failure into the delegate's coded onError. The error code is always -1,
 * because the incoming failure carries no code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Bridges StringErrorCallback to IStringResultCallback.
 * onFailure forwards to onError(-1, message).
 */
public final class ErrorForwardingStringCallback implements StringErrorCallback {
    public final IStringResultCallback delegate;

    public ErrorForwardingStringCallback(IStringResultCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFailure(String message) {
        delegate.onError(-1, message);
    }
}
