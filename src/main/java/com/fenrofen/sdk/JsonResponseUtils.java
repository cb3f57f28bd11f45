/*
 * Takes the JSON object stored under key in a response's parsed result and delivers its string
 * form to onSuccess. This helper has no error path.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;

public abstract class JsonResponseUtils {
    public static void deliverJsonString(ResponseData data, String key, IStringResultCallback callback) {
        callback.onSuccess(data.getJsonResult()
                .optBaseJSONObject(key)
                .toString());
    }
}
