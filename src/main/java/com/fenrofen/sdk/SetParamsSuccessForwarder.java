/*
 * Behaves the same as SetParamsForwarder. Success reaches the device-params callback with no
 * payload, and failures keep their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

// Success -> callback.onSuccess(); failure -> callback.onFailed(code, msg).
public final class SetParamsSuccessForwarder implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetParamsSuccessForwarder(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    /**
     * The result is ignored because the device-params onSuccess has no parameter.
     */
    @Override
    public final void onSuccess(String result) {
        callback.onSuccess();
    }
}
