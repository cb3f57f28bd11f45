package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * No-op string callback for calls whose success or error is ignored.
 */
public final class EmptyStringResultCallback implements IStringResultCallback {
    public EmptyStringResultCallback() {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onSuccess(String t) {
    }
}
