/*
 * Adapts a string-result reply to a device-params setter callback. It drops the result string on
 * success, forwards the error code and message on failure, and updates no cached params.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class DeviceParamsResultAdapter implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public DeviceParamsResultAdapter(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String message) {
        callback.onFailed(errorCode, message);
    }

    @Override
    public final void onSuccess(String result) {
        callback.onSuccess();
    }
}
