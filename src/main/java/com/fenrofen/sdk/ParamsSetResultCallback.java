/*
 * Adapts a string-result request to a device-parameter callback, dropping the result text on
 * success and keeping the error code and message on failure. Unlike the setting-specific
 * callbacks, it updates no cached params.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ParamsSetResultCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public ParamsSetResultCallback(ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        this.callback.onFailed(errorCode, errorMessage);
    }

    @Override
    public final void onSuccess(String result) {
        this.callback.onSuccess();
    }
}
