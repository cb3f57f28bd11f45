/*
 * Reduces a string-result callback to a set-params callback. On success the returned string is
 * dropped; on failure the error code and message pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ParamsCallbackAdapter implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public ParamsCallbackAdapter(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String retString) {
        callback.onSuccess();
    }

    @Override
    public void onError(int errorCode, String msg) {
        callback.onFailed(errorCode, msg);
    }
}
