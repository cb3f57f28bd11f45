/*
 * Turns a message-only failure into onError on an IStringResultCallback, with -1 as the code
 * because only the text arrives.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class StringErrorForwarder4 implements StringErrorCallback {

    public final IStringResultCallback aCallback;

    public StringErrorForwarder4(IStringResultCallback callback) {
        aCallback = callback;
    }

    @Override
    public final void onFailure(String message) {
        aCallback.onError(-1, message);
    }
}
