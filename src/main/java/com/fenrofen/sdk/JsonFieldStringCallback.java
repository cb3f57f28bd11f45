package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONException;

/**
 * On success reads the string under key {@code "827"} from the incoming JSON, removes every
 * backslash from it and delivers it to {@link #callback}; if the JSON cannot be parsed, the
 * original string is delivered instead. Failure passes through to {@link #callback}.
 */
public final class JsonFieldStringCallback implements IStringResultCallback {

    public final IStringResultCallback callback;

    public JsonFieldStringCallback(IStringResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String json) {
        // Starts as the raw input, so a parse failure delivers the unparsed string.
        String value = json;
        try {
            BaseJSONObject jsonObject = new BaseJSONObject(json);
            // A missing key yields an empty string, not the raw input. Backslashes are stripped,
            // e.g. "a\/b" becomes "a/b".
            value = jsonObject.optString("827").replace("\\", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onSuccess is always called, even after a parse failure.
        this.callback.onSuccess(value);
    }

    @Override
    public final void onError(int errorCode, String result) {
        this.callback.onError(errorCode, result);
    }
}
