/*
 * Wraps the caller's callback for a light-status change. Failures pass straight through, and a
 * success writes the value into the cached params before notifying.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class LightStatusSetCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int lightStatus;
    public final ISetDeviceParamsCallback callback;

    public LightStatusSetCallback(final FenrofenUser user, final int lightStatus, final ISetDeviceParamsCallback callback) {
        this.user = user;
        this.lightStatus = lightStatus;
        this.callback = callback;
    }

    @Override
    public final void onFailed(final int errorCode, final String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess() {
        if (user.mDeviceParams != null) {
            // Only mDeviceParams is null-checked. flightParams is dereferenced as-is.
            user.mDeviceParams.flightParams.setLightStatus(lightStatus);
        }
        callback.onSuccess();
    }
}
