/*
 * Adapts a string-result callback to an integer-property callback. A successful JSON result string
 * is reduced to the integer found under property key "1018" and handed on. Errors pass through
 * with their original code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IIntegerPropertyCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.JsonUtil;

public final class IntegerPropertyStringCallback implements IStringResultCallback {
    public final IIntegerPropertyCallback callback;

    public IntegerPropertyStringCallback(IIntegerPropertyCallback iIntegerPropertyCallback) {
        this.callback = iIntegerPropertyCallback;
    }

    @Override
    public final void onSuccess(String result) {
        this.callback.onSuccess(JsonUtil.getIntegerPropertyValue(result, String.valueOf(1018)));
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onError(code, message);
    }
}
