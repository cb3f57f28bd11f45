/*
 * Adapts the string-result interface to a device-params callback for requests that need no cache
 * update. The error code and message pass through as received.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

// Success -> callback.onSuccess(); failure -> callback.onFailed(code, msg).
public final class SetParamsCallbackAdapter implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetParamsCallbackAdapter(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    /**
     * The result text is dropped because the device-params onSuccess takes no argument.
     */
    @Override
    public final void onSuccess(String result) {
        callback.onSuccess();
    }
}
