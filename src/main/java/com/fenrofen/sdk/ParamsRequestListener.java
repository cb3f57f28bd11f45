package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * A request step whose state the deferred result tasks read when they run.
 */
public abstract class ParamsRequestListener implements IStringResultCallback {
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
