/*
 * Relays every onError and onSuccess call unchanged to the wrapped IStringResultCallback, passing
 * code, message and result through with no extra handling.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ForwardStringCallback implements IStringResultCallback {
    public final IStringResultCallback callback;

    public ForwardStringCallback(IStringResultCallback callback) {
        this.callback = callback;
    }

    public final void onError(int code, String message) {
        this.callback.onError(code, message);
    }

    public final void onSuccess(String result) {
        this.callback.onSuccess(result);
    }
}
