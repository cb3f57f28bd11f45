/*
 * Maps a network response to a simple result callback. RESULT_OK gives onSuccess, and any other
 * code gives onError with that code and the response's error message. The request code is not
 * used.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;

import app.network.ResponseCallback;

public final class ResultCodeCallback implements ResponseCallback {
    public final IResultCallback callback;

    public ResultCodeCallback(IResultCallback iResultCallback) {
        this.callback = iResultCallback;
    }

    @Override
    public final void onResult(ResponseData responseData, int requestCode) {
        if (responseData.getResultCode() == ResponseData.RESULT_OK) {
            this.callback.onSuccess();
        } else {
            this.callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
}
