package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Simple string callback that forwards to a ISetDeviceParamsCallback.
 */
public final class SetDeviceParamsStringCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetDeviceParamsStringCallback(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // The error code and message pass through unchanged.
        this.callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // The success message is discarded; only the fact of success reaches the callback.
        this.callback.onSuccess();
    }
}
