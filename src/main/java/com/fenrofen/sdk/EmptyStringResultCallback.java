/*
 * Accepts a string result or an error and discards both. It suits calls whose outcome nobody needs
 * to handle.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Empty implementation of IStringResultCallback.
 */
public final class EmptyStringResultCallback implements IStringResultCallback {
    public EmptyStringResultCallback() {
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onError(int errorCode, String errorStr) {
    }
}
