/*
 * Turns a raw string reply into an integer result. Errors pass through unchanged; on success,
 * JsonUtil parses the reply for the value stored under key.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IIntegerPropertyCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.JsonUtil;

/**
 * Callback adapter that parses integer value from JSON response.
 */
public final class IntegerPropertyCallbackAdapter implements IStringResultCallback {

    public final IIntegerPropertyCallback callback;
    public final String key;

    public IntegerPropertyCallbackAdapter(String key, IIntegerPropertyCallback callback) {
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        callback.onError(errCode, errMsg);
    }

    @Override
    public void onSuccess(String retString) {
        // The parsed value is not checked here, so whatever JsonUtil returns for an absent key
        // reaches the caller as a success.
        callback.onSuccess(JsonUtil.getIntegerPropertyValue(retString, key));
    }
}
