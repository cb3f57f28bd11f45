/*
 * Forwards the result of setting human detection to the caller. On success it first stores the new
 * enable value in the user's cached device params, so later reads match the device. Failures pass
 * through with their code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class HumanDetectionCallback2 implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public HumanDetectionCallback2(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
        super();
        this.user = user;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void onFailed(int code, String errorMsg) {
        this.callback.onFailed(code, errorMsg);
    }

    @Override
    public final void onSuccess() {
        if(this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setHumanDetEnable(this.value);
        }

        this.callback.onSuccess();
    }
}
