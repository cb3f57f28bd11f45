/*
 * Passes a string-result outcome to ISetDeviceParamsCallback: errors go through unchanged, and
 * success becomes a call to onSuccess with no arguments.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetDeviceParamsBridge implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetDeviceParamsBridge(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        // The result text is never read, so any response body counts as success.
        callback.onSuccess();
    }
}
