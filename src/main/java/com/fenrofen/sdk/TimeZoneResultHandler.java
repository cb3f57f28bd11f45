/*
 * Turns a time-zone post response into IResultCallback calls. RESULT_OK leads to onSuccess, and
 * any other code reports the response's result code and error message through onError.
 */
package com.fenrofen.sdk;

import app.network.ResponseCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;

public final class TimeZoneResultHandler implements ResponseCallback {
    public final IResultCallback callback;

    public TimeZoneResultHandler(IResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(ResponseData data, int id) {
        // logs the response under the given prefix and returns its result code
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->postTimeZone:"), "tag") == ResponseData.RESULT_OK) {
            this.callback.onSuccess();
            // The early return keeps onError from also firing after a success.
            return;
        }
        this.callback.onError(data.getResultCode(), data.getErrorMessage());
    }
}
