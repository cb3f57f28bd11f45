/*
 * Rewrites a successful JSON reply so that key "827", which arrives as an escaped string, becomes
 * a real JSON array before it reaches the wrapped callback, while errors pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONException;

public final class UnescapeArrayCallback implements IStringResultCallback {
    public final IStringResultCallback callback;

    public UnescapeArrayCallback(IStringResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        try {
            BaseJSONObject obj = new BaseJSONObject(result);
            // Every backslash is dropped from the text before it is parsed as an array, including
            // any inside string values.
            String text = obj.optString("827").replace("\\", "");
            obj.putOpt("827", new BaseJSONArray(text));
            // If either the reply or the "827" text fails to parse, result keeps the original
            // string and is forwarded as is.
            result = obj.toString();
        } catch (JSONException e) {
            // proceed with original result
        }
        callback.onSuccess(result);
    }

    @Override
    public void onError(int errorCode, String reason) {
        callback.onError(errorCode, reason);
    }
}
