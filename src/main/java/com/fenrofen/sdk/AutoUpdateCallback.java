/*
 * Bridges a string-result callback to a device-parameter callback. On success it stores the
 * enabled value with setAuto_update on the user's mDeviceParams, then calls onSuccess. On error it
 * forwards the code and message to onFailed unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class AutoUpdateCallback implements IStringResultCallback {

    public final FenrofenUser user;

    public final int enabled;

    public final ISetDeviceParamsCallback callback;

    public AutoUpdateCallback(FenrofenUser user, int enabled, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        this.callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess(String successMsg) {
        // When mDeviceParams is null the value is not stored, but success is still reported.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setAuto_update(enabled);
        }
        this.callback.onSuccess();
    }
}
