/*
 * Maps an HTTP ResponseData to an IResultCallback. RESULT_OK becomes onSuccess, and any other code
 * is passed on together with the response's error message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;

import app.network.ResponseCallback;

public final class ResponseCodeCallbackAdapter implements ResponseCallback {
    public final IResultCallback callback;

    public ResponseCodeCallbackAdapter(IResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(ResponseData data, int rowId) {
        if (data.getResultCode() == ResponseData.RESULT_OK) {
            callback.onSuccess();
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }
}
