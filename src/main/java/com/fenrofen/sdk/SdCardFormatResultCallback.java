/*
 * Adapts a string-result request to an ISDCardFormatCallback, keeping error codes and messages and
 * dropping the success payload.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISDCardFormatCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SdCardFormatResultCallback implements IStringResultCallback {
    public final ISDCardFormatCallback callback;

    public SdCardFormatResultCallback(ISDCardFormatCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public void onSuccess(String result) {
        // The result string is discarded, because onSuccess takes no arguments.
        callback.onSuccess();
    }
}
