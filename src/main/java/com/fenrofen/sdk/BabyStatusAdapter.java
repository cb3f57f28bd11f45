/*
 * Parses a string result as JSON and passes one integer field to an IRefreshBabyStatusCallback;
 * transport errors and JSON parse errors both end in onFailed.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IRefreshBabyStatusCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONException;

public final class BabyStatusAdapter implements IStringResultCallback {
    public final IRefreshBabyStatusCallback callback;

    public BabyStatusAdapter(IRefreshBabyStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        // The code and message pass through unchanged.
        callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        try {
            BaseJSONObject baseJSONObject = new BaseJSONObject(result);
            // onSuccess fires only when this key is present; valid JSON without it triggers
            // neither onSuccess nor onFailed.
            if (baseJSONObject.has("863")) {
                int status = 0;
                if (baseJSONObject.has("863")) {
                    status = baseJSONObject.optInt("863");
                }
                callback.onSuccess(status);
            }
        } catch (JSONException e) {
            // Malformed JSON is printed and reported through callback.onFailed.
            e.printStackTrace();
            // Parse failures use code -1 so they can be told apart from server codes passed
            // through onError.
            callback.onFailed(-1, e.getMessage());
        }
    }
}
