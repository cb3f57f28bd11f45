/*
 * Wraps an ISetDeviceParamsCallback and forwards both onSuccess and onFailed to it unchanged, with
 * no state or checks of its own.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class SetDeviceParamsPassthrough implements ISetDeviceParamsCallback {
    public final ISetDeviceParamsCallback callback;

    public SetDeviceParamsPassthrough(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess();
    }

    @Override
    public final void onFailed(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }
}
