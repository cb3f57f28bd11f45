/*
 * Adapts a string-result callback to ISetDeviceParamsCallback: errors keep their code and message,
 * and success discards the result text.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetDeviceParamsAdapter2 implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetDeviceParamsAdapter2(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        // Calls onSuccess with no arguments and changes no cached device params.
        callback.onSuccess();
    }
}
