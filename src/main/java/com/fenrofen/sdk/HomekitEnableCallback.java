/*
 * Finishes a HomeKit enable change by copying the new value into the user's cached device
 * parameters, when present, before reporting success. Errors pass through with their code and
 * message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class HomekitEnableCallback implements IStringResultCallback {

    public final ISetDeviceParamsCallback callback;
    public final int enable;
    public final FenrofenUser user;

    public HomekitEnableCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // Without this null check, a success that arrives before any parameters were fetched would
        // throw.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setHomekitEnable(this.enable);
        }
        this.callback.onSuccess();
    }
}
