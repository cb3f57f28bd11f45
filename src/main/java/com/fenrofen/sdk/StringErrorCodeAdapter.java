/*
 * Converts a string-only failure into onError with fixed code -1 on a string-result callback. It
 * has no success path of its own.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class StringErrorCodeAdapter implements FailureHandler
{
    public final IStringResultCallback callback;

    public StringErrorCodeAdapter(IStringResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(String error) {
        callback.onError(-1, error);
    }
}
