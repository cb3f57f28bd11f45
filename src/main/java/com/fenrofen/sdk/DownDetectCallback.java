/*
 * Converts a string-result callback into a device-parameter callback. On success it records
 * enabled with setDownDetEnable on the user's mDeviceParams and reports onSuccess, discarding the
 * returned JSON text. On error it passes the code and message to onFailed.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class DownDetectCallback implements IStringResultCallback {

    public final FenrofenUser user;

    public final int enabled;

    public final ISetDeviceParamsCallback callback;

    public DownDetectCallback(FenrofenUser user, int enabled, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public final void onSuccess(String json) {
        // With no parameters object the value is not kept, yet success is still reported.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setDownDetEnable(enabled);
        }
        callback.onSuccess();
    }
}
