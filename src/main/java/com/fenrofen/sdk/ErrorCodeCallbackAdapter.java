package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Forwards a failure message to the callback's error handler.
 */
public final class ErrorCodeCallbackAdapter implements FailureHandler {

    public final IStringResultCallback callback;

    public ErrorCodeCallbackAdapter(IStringResultCallback callback) {
        this.callback = callback;
    }

    /**
     * The message arrives without a code, so -1 is reported as the error code.
     */
    @Override
    public void onFailure(String errorMsg) {
        callback.onError(-1, errorMsg);
    }
}
