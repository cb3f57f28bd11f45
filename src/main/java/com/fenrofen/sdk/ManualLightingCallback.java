package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * On success stores the submitted manual lighting duration in the user's cached device params, if
 * any, and reports success. Failure passes through to {@link #callback}.
 */
public final class ManualLightingCallback implements ISetDeviceParamsCallback {

    public final FenrofenUser user;
    public final int lightingDuration;
    public final ISetDeviceParamsCallback callback;

    public ManualLightingCallback(FenrofenUser user, int lightingDuration, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.lightingDuration = lightingDuration;
        this.callback = callback;
    }

    /**
     * Writes the nested flightParams only when mDeviceParams is present; success is reported
     * either way.
     */
    @Override
    public final void onSuccess() {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.flightParams.setManualLightingDuration(this.lightingDuration);
        }
        this.callback.onSuccess();
    }

    /**
     * An error leaves the cache untouched and passes through.
     */
    @Override
    public final void onFailed(int errorCode, String result) {
        this.callback.onFailed(errorCode, result);
    }
}
