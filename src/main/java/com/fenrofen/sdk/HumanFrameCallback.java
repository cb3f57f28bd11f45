/*
 * Finishes a request that sets the human frame. On success it stores value in the user's cached
 * device parameters when they are loaded, then tells callback of success; failures are forwarded
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class HumanFrameCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public HumanFrameCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setHumanFrameEnable(value);
        }
        callback.onSuccess();
    }

    @Override
    public final void onFailed(int code, String message) {
        callback.onFailed(code, message);
    }
}
