/*
 * Adapts a string-result request to a device-parameter callback. On success it records the
 * single-control sleep value in the user's cached device params, then calls onSuccess without the
 * result text. Errors are forwarded with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SingleCtrlSleepSetCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int singleCtrlSleep;
    public final ISetDeviceParamsCallback callback;

    public SingleCtrlSleepSetCallback(FenrofenUser user, int singleCtrlSleep, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.singleCtrlSleep = singleCtrlSleep;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        this.callback.onFailed(errorCode, errorMessage);
    }

    @Override
    public final void onSuccess(String result) {
        FenrofenUser user = this.user;
        // If params are not loaded yet, the cache write is skipped, but success is still reported.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setSingleCtrlSleep(this.singleCtrlSleep);
        }
        this.callback.onSuccess();
    }
}
