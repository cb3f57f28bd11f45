/*
 * Finishes a request that sets the work mode and serves as either an IStringResultCallback or an
 * ISetDeviceParamsCallback. Both success methods store value in the user's cached device
 * parameters when they are loaded and then notify callback. Both failure methods forward code and
 * message unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class WorkModeCallback implements IStringResultCallback, ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public WorkModeCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String data) {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setWorkMode(value);
        }
        callback.onSuccess();
    }

    @Override
    public final void onError(int code, String message) {
        callback.onFailed(code, message);
    }


    @Override
    public void onFailed(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public void onSuccess() {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setWorkMode(value);
        }
        callback.onSuccess();
    }
}
