/*
 * Splits a string result between two targets on the holder. Errors go to the holder's callback as
 * onFailed with the same code, while successes go to the holder's own onSuccess for further
 * handling.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class StringCallbackForwarder implements IStringResultCallback {
    public final CallbackHolder holder;

    public StringCallbackForwarder(CallbackHolder handler) {
        this.holder = handler;
    }

    @Override
    public final void onError(int code, String message) {
        this.holder.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String it) {
        this.holder.onSuccess(it);
    }
}
