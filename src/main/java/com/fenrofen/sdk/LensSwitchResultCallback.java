/*
 * Handles the reply to a lens-switch request. On success it records the requested value in the
 * user's cached device parameters and then notifies an ISetDeviceParamsCallback. Errors pass
 * through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class LensSwitchResultCallback implements IStringResultCallback {
    public final int value;
    public final ISetDeviceParamsCallback callback;
    public final FenrofenUser user;


    public LensSwitchResultCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public void onSuccess(String result) {
        // The cache is updated only when parameters were already loaded; otherwise only the
        // callback runs. The reply string is not read.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setLensSwitchStatus(value);
        }
        callback.onSuccess();
    }
}
