/*
 * Reads one named integer property out of a successful JSON string result and passes it to an
 * integer callback. Errors pass straight through with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IIntegerPropertyCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.JsonUtil;

public final class IntegerPropertyCallbackAdapter2 implements IStringResultCallback {
    public final IIntegerPropertyCallback callback;
    public final String propertyName;

    public IntegerPropertyCallbackAdapter2(String propertyName, IIntegerPropertyCallback value) {
        this.callback = value;
        this.propertyName = propertyName;
    }

    @Override
    public void onError(int code, String message) {
        this.callback.onError(code, message);
    }

    @Override
    public void onSuccess(String result) {
        // Parsing and the handling of a missing property are left entirely to
        // JsonUtil.getIntegerPropertyValue.
        this.callback.onSuccess(JsonUtil.getIntegerPropertyValue(result, this.propertyName));
    }
}
