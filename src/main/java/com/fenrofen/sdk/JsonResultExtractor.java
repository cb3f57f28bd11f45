/*
 * Reads one string field from a response's JSON result and passes it straight to the callback's
 * onSuccess, never to onError.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;

public abstract class JsonResultExtractor {
    public static void extractValue(ResponseData text, String jsonKey, IStringResultCallback callback) {
        callback.onSuccess(text.getJsonResult().optString(jsonKey));
    }
}
