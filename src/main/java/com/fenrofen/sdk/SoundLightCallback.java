/*
 * Wraps a set-parameters callback for a sound-and-light change. On success the stored enable value
 * is copied into the user's cached device parameters when that cache exists, and the wrapped
 * callback is told either way; failures pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class SoundLightCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public SoundLightCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setSoundLightEnable(enable);
        }
        callback.onSuccess();
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        callback.onFailed(errCode, errMsg);
    }
}
