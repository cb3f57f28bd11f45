/*
 * Passes both error and success results unchanged to the wrapped IStringResultCallback, keeping
 * the original error code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class CommonDpValueCallback implements IStringResultCallback {
    public final IStringResultCallback callback;

    public CommonDpValueCallback(IStringResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        callback.onError(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        callback.onSuccess(successMsg);
    }
}
