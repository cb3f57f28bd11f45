/*
 * Maps a network response to a plain result callback. Only ResponseData.RESULT_OK counts as
 * success; any other code is passed on with the response's error message. The request code is
 * ignored.
 */
package com.fenrofen.sdk;

import app.network.ResponseCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;

public final class ResponseResultHandler implements ResponseCallback {
    public final IResultCallback callback;

    public ResponseResultHandler(IResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(ResponseData text, int requestCode) {
        if (text.getResultCode() == ResponseData.RESULT_OK) {
            this.callback.onSuccess();
        } else {
            this.callback.onError(text.getResultCode(), text.getErrorMessage());
        }
    }
}
