/*
 * Wraps a set-params callback so that, once the device accepts the PIR detection value, the user's
 * cached device params take that value before the caller hears of success. Failures pass straight
 * through with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class PirDetEnableCallback2 implements ISetDeviceParamsCallback {

    public final int enable;
    public final ISetDeviceParamsCallback callback;
    public final FenrofenUser user;

    public PirDetEnableCallback2(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public final void onFailed(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess() {
        // With no device params loaded yet, the cache update is skipped, but the caller is still
        // told of success.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setPirDetEnable(this.enable);
        }
        this.callback.onSuccess();
    }
}
