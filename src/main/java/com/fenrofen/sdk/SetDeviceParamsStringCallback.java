/*
 * Turns a string-result callback into a set-params callback. The JSON body on success is
 * discarded, and errors keep their code and text.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Adapter from IStringResultCallback to ISetDeviceParamsCallback.
 */
public final class SetDeviceParamsStringCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetDeviceParamsStringCallback(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String json) {
        callback.onSuccess();
    }

    @Override
    public void onError(int errorCode, String errorStr) {
        callback.onFailed(errorCode, errorStr);
    }
}
