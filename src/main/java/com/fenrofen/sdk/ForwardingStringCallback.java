/*
 * Passes each error and success of a string-result call unchanged to the wrapped callback and does
 * nothing else. A null wrapped callback makes either call throw.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ForwardingStringCallback implements IStringResultCallback {
    public final IStringResultCallback callback;

    public ForwardingStringCallback(IStringResultCallback iStringResultCallback) {
        this.callback = iStringResultCallback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onError(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        this.callback.onSuccess(result);
    }
}
