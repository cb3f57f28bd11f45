package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Pass-through {@link com.fenrofen.sdk.callback.IStringResultCallback}: reports a success to the
 * caller's callback without the result string and passes an error (errorCode + result) straight
 * through.
 */
public final class PassThroughCallback2 implements IStringResultCallback {

    public final ISetDeviceParamsCallback callback;

    public PassThroughCallback2(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    /**
     * The result string is dropped; only the fact of success reaches the callback.
     */
    @Override
    public final void onSuccess(String successMsg) {
        this.callback.onSuccess();
    }

    /**
     * The error code and text are passed unchanged.
     */
    @Override
    public final void onError(int errorCode, String result) {
        this.callback.onFailed(errorCode, result);
    }
}
