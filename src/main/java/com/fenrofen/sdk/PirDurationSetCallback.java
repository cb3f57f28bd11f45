/*
 * Wraps a device-parameter callback so that a successful PIR duration change is written into the
 * user's cached flight params before the wrapped callback is told. Failures are forwarded
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class PirDurationSetCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int pirDuration;
    public final ISetDeviceParamsCallback callback;

    public PirDurationSetCallback(FenrofenUser user, int pirDuration, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.pirDuration = pirDuration;
        this.callback = callback;
    }

    @Override
    public final void onFailed(int errorCode, String errorMessage) {
        this.callback.onFailed(errorCode, errorMessage);
    }

    @Override
    public final void onSuccess() {
        FenrofenUser user = this.user;
        // With no params loaded, the cache write is skipped, but success is still reported.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.flightParams.setPirDuration(this.pirDuration);
        }
        this.callback.onSuccess();
    }
}
