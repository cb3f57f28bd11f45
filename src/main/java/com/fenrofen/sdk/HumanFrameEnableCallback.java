/*
 * Relays the outcome of a human-frame enable request to an ISetDeviceParamsCallback. On success it
 * first stores the value in the user's cached device parameters.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class HumanFrameEnableCallback implements IStringResultCallback
{
    public final FenrofenUser user;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public HumanFrameEnableCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String errorMsg) {
        callback.onFailed(code, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // A null cache skips the write, but success is still reported. The error path leaves the
        // cache untouched.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setHumanFrameEnable(value);
        }
        callback.onSuccess();
    }
}
