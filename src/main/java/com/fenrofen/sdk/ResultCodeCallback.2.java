package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;

import app.network.ResponseCallback;

public final class ResultCodeCallback implements ResponseCallback {
    public final IResultCallback callback;

    public ResultCodeCallback(IResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(ResponseData responseData, int statusCode) {
        // Only result code 1001 counts as success. Any other code goes to onError with the server
        // message, whatever the HTTP status.
        if (responseData.getResultCode() == 1001) {
            callback.onSuccess();
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
}
