/*
 * Fits the string-result interface onto a set-params callback whose success carries no payload.
 * The result string is discarded, and only an error's code and message reach the caller.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Passes the request result straight through to the set-params callback.
 */
public final class MusicCyclicalCallback2 implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public MusicCyclicalCallback2(ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        callback.onSuccess();
    }
}
