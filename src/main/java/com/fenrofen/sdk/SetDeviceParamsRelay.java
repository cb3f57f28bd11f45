/*
 * Relays a string-result outcome to ISetDeviceParamsCallback: the error code and message pass
 * through, and success calls onSuccess with no arguments.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetDeviceParamsRelay implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetDeviceParamsRelay(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String result) {
        // The body of a successful response is not inspected.
        callback.onSuccess();
    }
}
