/*
 * Behaves the same as SetParamsCallbackAdapter. It bridges string results to a device-params
 * callback without touching any cached params.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

// Success -> callback.onSuccess(); failure -> callback.onFailed(code, msg).
public final class SetParamsForwarder implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetParamsForwarder(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    /**
     * The reply string is discarded, since the target onSuccess takes no argument.
     */
    @Override
    public final void onSuccess(String result) {
        callback.onSuccess();
    }
}
