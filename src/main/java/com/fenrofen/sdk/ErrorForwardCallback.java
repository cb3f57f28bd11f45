/*
 * Converts a FailureHandler failure into an onError call on the wrapped IStringResultCallback,
 * always with code -1 and the message passed through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ErrorForwardCallback implements FailureHandler {
    public final IStringResultCallback callback;

    public ErrorForwardCallback(IStringResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(String errorMsg) {
        this.callback.onError(-1, errorMsg);
    }
}
