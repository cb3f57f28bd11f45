package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;

/**
 * No-op callback for calls whose success or error is ignored.
 */
public final class EmptyResultCallback implements IResultCallback {
    public EmptyResultCallback() {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onSuccess() {
    }
}
