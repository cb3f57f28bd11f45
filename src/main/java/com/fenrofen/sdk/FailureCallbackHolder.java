package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * A request step that keeps the caller's set-params callback, so deferred failure reports can
 * reach it.
 */
public abstract class FailureCallbackHolder implements IStringResultCallback {
    public ISetDeviceParamsCallback callback;

    @Override
    public void onSuccess(String result) {
        callback.onSuccess();
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }
}
