package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;

/**
 * Discards both outcomes, for calls that require a callback whose result is ignored.
 */
public final class EmptyResultCallback implements IResultCallback {
    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
    }
}
