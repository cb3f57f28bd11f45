/*
 * Adapts a string-result callback to a parameter-set callback. Errors keep their code and message,
 * while success drops the result string and only signals completion.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ForwardingSetParamsCallback implements IStringResultCallback {

    public final ISetDeviceParamsCallback callback;

    public ForwardingSetParamsCallback(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        this.callback.onSuccess();
    }
}
