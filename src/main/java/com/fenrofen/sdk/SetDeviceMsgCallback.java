/*
 * Adapts a string-result callback to ISetDeviceParamsCallback. Errors keep their code and message,
 * and success drops the result string and calls the no-argument onSuccess.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetDeviceMsgCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetDeviceMsgCallback(ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        this.callback.onSuccess();
    }
}
