/*
 * Wraps a string-result callback and hands each error and each success directly to it, keeping the
 * same code, message and result.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class StringCallbackPassThrough implements IStringResultCallback {
    public final IStringResultCallback callback;

    public StringCallbackPassThrough(IStringResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String message) {
        callback.onError(errorCode, message);
    }

    @Override
    public final void onSuccess(String result) {
        callback.onSuccess(result);
    }
}
