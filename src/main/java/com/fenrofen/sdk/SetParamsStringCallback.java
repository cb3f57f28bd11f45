/*
 * Adapts a string-result callback to a set-device-params callback for replies that need no
 * caching: the result string is dropped on success, and error code and message pass through.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetParamsStringCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetParamsStringCallback(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String result) {
        this.callback.onSuccess();
    }

    @Override
    public final void onError(int code, String msg) {
        this.callback.onFailed(code, msg);
    }
}
