/*
 * Passes a plain error message to a string-result callback's onError with code -1, because the
 * failure carries no numeric code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class StringErrorForwarder implements StringErrorCallback {
    public final IStringResultCallback callback;

    public StringErrorForwarder(IStringResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(String response) {
        callback.onError(-1, response);
    }
}
