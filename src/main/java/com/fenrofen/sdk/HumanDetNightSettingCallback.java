/*
 * Wraps an ISetDeviceParamsCallback so that a successful night human-detection change is copied
 * into the user's cached device parameters before the outer callback is told. Failures pass
 * straight through.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class HumanDetNightSettingCallback implements ISetDeviceParamsCallback {
    public final ISetDeviceParamsCallback callback;
    public final int humanDetNight;
    public final FenrofenUser user;

    public HumanDetNightSettingCallback(FenrofenUser user, int humanDetNight, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.humanDetNight = humanDetNight;
        this.callback = callback;
    }

    @Override
    public void onFailed(int errorCode, String error) {
        this.callback.onFailed(errorCode, error);
    }

    @Override
    public void onSuccess() {
        // With no cached parameters the write is skipped, and success still propagates.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setHumanDetNightEnable(this.humanDetNight);
        }
        this.callback.onSuccess();
    }
}
