/*
 * Turns a message-only failure into onError on an IStringResultCallback, using -1 as the code
 * because only the message arrives.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ErrorForwarderThree implements StringErrorCallback {

    public final IStringResultCallback callback;

    public ErrorForwarderThree(IStringResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(String errorMsg) {
        callback.onError(-1, errorMsg);
    }
}
