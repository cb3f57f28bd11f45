package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Forwards both outcomes to the wrapped callback unchanged; errors keep their code.
 */
public final class StringCallbackPassthrough implements IStringResultCallback {
    public final IStringResultCallback callback;

    public StringCallbackPassthrough(IStringResultCallback callback) {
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
