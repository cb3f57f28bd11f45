/*
 * Forwards a string-result outcome to ISetDeviceParamsCallback, keeping the error code and message
 * and reducing success to onSuccess with no arguments.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetDeviceParamsForwarder implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetDeviceParamsForwarder(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        // The result string is discarded and no cached state is touched.
        callback.onSuccess();
    }
}
