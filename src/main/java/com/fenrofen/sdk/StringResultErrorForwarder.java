/*
 * Converts a message-only failure into an error on a string-result callback, passing -1 as the
 * code because no numeric code is available.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class StringResultErrorForwarder implements StringErrorCallback {
    public final IStringResultCallback callback;

    public StringResultErrorForwarder(IStringResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(String errMsg) {
        callback.onError(-1, errMsg);
    }
}
