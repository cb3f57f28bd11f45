/*
 * Bridges a message-only failure into a string-result callback's onError, supplying the fixed code
 * -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class StringErrorRelay implements StringErrorCallback {
    public final IStringResultCallback callback;

    public StringErrorRelay(IStringResultCallback iStringResultCallback) {
        this.callback = iStringResultCallback;
    }

    @Override
    public final void onFailure(String message) {
        this.callback.onError(-1, message);
    }
}
