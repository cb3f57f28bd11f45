/*
 * Adapts a string-result callback to a set-parameters callback. The returned data is dropped and
 * only success is signalled, while errors keep their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetParamsDelegate implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetParamsDelegate(ISetDeviceParamsCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String errorMsg) {
        this.callback.onFailed(code, errorMsg);
    }

    @Override
    public final void onSuccess(String data) {
        this.callback.onSuccess();
    }
}
