/*
 * Converts a ResponseData into an IResultCallback call. Only RESULT_OK counts as success; every
 * other code goes to onError with the response's own error message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;

import app.network.ResponseCallback;

public final class ResultCodeCallbackAdapter implements ResponseCallback {
    public final IResultCallback callback;

    public ResultCodeCallbackAdapter(IResultCallback callback) {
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
