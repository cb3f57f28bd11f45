/*
 * Handles the reply to a PIR duration write. Errors go to the ISetDeviceParamsCallback with their
 * code, and success stores the duration in the flightParams of the user's cached device params.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PirDurationCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int duration;
    public final ISetDeviceParamsCallback callback;

    public PirDurationCallback(FenrofenUser user, int duration, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.duration = duration;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // When no params are cached, nothing is stored, but onSuccess is still called.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.flightParams.setPirDuration(duration);
        }
        callback.onSuccess();
    }
}
