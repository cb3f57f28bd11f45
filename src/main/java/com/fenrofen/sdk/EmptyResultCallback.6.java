package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;

/**
 * IResultCallback that discards both success and failure.
 */
public final class EmptyResultCallback implements IResultCallback {
    /**
     * Both outcomes are dropped silently. Use this only where no caller needs the result.
     */
    @Override
    public final void onError(int code, String message) {
    }

    @Override
    public final void onSuccess() {
    }
}
