/*
 * Adapts IStringResultCallback to ISetDeviceParamsCallback. On success the result string is
 * dropped; errors keep their code and message. No cached parameters are touched.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetParamsForwardCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetParamsForwardCallback(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String error) {
        this.callback.onFailed(errorCode, error);
    }

    @Override
    public void onSuccess(String result) {
        this.callback.onSuccess();
    }
}
