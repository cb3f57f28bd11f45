/*
 * Turns a raw string reply into a string property result. Errors pass through unchanged, and on
 * success JsonUtil extracts the value stored under key.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringPropertyCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.JsonUtil;

/**
 * Callback adapter that parses string property from JSON response.
 */
public final class StringPropertyCallbackAdapter implements IStringResultCallback {

    public final IStringPropertyCallback callback;
    public final String key;

    public StringPropertyCallbackAdapter(String key, IStringPropertyCallback callback) {
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        callback.onError(errCode, errMsg);
    }

    @Override
    public void onSuccess(String retString) {
        // The extracted value is passed on without checks, so whatever JsonUtil yields for an
        // absent key arrives as a success.
        callback.onSuccess(JsonUtil.getStringPropertyValue(retString, key));
    }
}
