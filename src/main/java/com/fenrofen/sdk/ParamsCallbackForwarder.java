/*
 * Adapts a string-result callback to an ISetDeviceParamsCallback: errors pass through with their
 * code and message, and on success the result string is dropped because onSuccess takes no
 * argument.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ParamsCallbackForwarder implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public ParamsCallbackForwarder(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        (callback).onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        (callback).onSuccess();
    }
}
