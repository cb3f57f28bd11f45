package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetDeviceParamsStringCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetDeviceParamsStringCallback(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    /**
     * The response body is ignored. Any successful reply counts as success with no payload.
     */
    public final void onSuccess(String result) {
        this.callback.onSuccess();
    }
}
