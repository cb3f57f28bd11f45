/*
 * Narrows a string-result callback to an IResultCallback that only needs success or failure. The
 * result string is dropped, while the error code and message are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ResultCallbackAdapter implements IStringResultCallback {
    public final IResultCallback callback;

    public ResultCallbackAdapter(IResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onError(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        this.callback.onSuccess();
    }
}
