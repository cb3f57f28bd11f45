/*
 * Maps an HTTP response onto a result callback. RESULT_OK leads to onSuccess, and any other code
 * goes to onError with the response's code and error message. The method argument is not used.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;

import app.network.ResponseCallback;

public final class ResponseResultAdapter implements ResponseCallback {
    public final IResultCallback callback;

    public ResponseResultAdapter(IResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(ResponseData data, int method) {
        if (data.getResultCode() == ResponseData.RESULT_OK) {
            callback.onSuccess();
            // This return keeps a success from also reaching onError.
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }
}
