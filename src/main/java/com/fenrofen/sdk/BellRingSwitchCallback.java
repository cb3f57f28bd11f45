/*
 * Completes a bell-ring switch write. On success it copies the new value into the user's cached
 * device parameters and then tells the caller. On error it forwards the code and message
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class BellRingSwitchCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int bellRingSwitch;
    public final ISetDeviceParamsCallback callback;

    public BellRingSwitchCallback(FenrofenUser user, int bellRingSwitch, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.bellRingSwitch = bellRingSwitch;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // When no parameters are cached yet, nothing is stored, but the caller still receives
        // onSuccess.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setBellRingSwitch(this.bellRingSwitch);
        }
        this.callback.onSuccess();
    }
}
