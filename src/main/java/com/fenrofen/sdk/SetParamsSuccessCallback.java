/*
 * Bridges a string-result reply to ISetDeviceParamsCallback without updating any cache. Success
 * discards the reply text and calls onSuccess; errors become onFailed with the same code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetParamsSuccessCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetParamsSuccessCallback(ISetDeviceParamsCallback callback) {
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
