/*
 * Finishes a request that sets sound detection. On success it stores both the requested enable
 * flag and the sensitivity in the user's cached device params, then reports success. On error the
 * code and message pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/** @lambda SoundDetCallback — stores soundDetEnable/soundDetSensitivity in mDeviceParams on success */
public final class SoundDetCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int soundDetEnable;
    public final int soundDetSensitivity;
    public final ISetDeviceParamsCallback callback;

    public SoundDetCallback(FenrofenUser user, int soundDetEnable, int soundDetSensitivity, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.soundDetEnable = soundDetEnable;
        this.soundDetSensitivity = soundDetSensitivity;
        this.callback = callback;
    }

    @Override
    public final void onError(int statusCode, String errorMessage) {
        callback.onFailed(statusCode, errorMessage);
    }

    @Override
    public final void onSuccess(String response) {
        // Both values are written under a single null check, so either both are stored or neither
        // is; success is reported either way.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setSoundDetEnable(soundDetEnable);
            user.mDeviceParams.setSoundDetSensitivity(soundDetSensitivity);
        }
        callback.onSuccess();
    }
}
