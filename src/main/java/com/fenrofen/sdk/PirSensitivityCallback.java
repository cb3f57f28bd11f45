package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * Updates the cached PIR sensitivity only after the device confirms the change. On failure the
 * cache is left as it was.
 */
public final class PirSensitivityCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int pirSensitivity;
    public final ISetDeviceParamsCallback callback;

    public PirSensitivityCallback(FenrofenUser user, int pirSensitivity, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.pirSensitivity = pirSensitivity;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        // If params are not loaded yet, the cache update is skipped but the caller still gets
        // success.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setPirDetSensitivity(pirSensitivity);
        }
        callback.onSuccess();
    }

    @Override
    public final void onFailed(int code, String error) {
        callback.onFailed(code, error);
    }
}
