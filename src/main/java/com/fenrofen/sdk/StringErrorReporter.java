/*
 * Forwards a plain error message to a string-result callback's onError, using -1 as the code
 * because the failure has none.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class StringErrorReporter implements StringErrorCallback {
    public final IStringResultCallback callback;

    public StringErrorReporter(IStringResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(String errorMessage) {
        callback.onError(-1, errorMessage);
    }
}
