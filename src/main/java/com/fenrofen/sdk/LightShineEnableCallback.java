/*
 * Applies the result of a light-shine change. On success, the new value is stored in the user's
 * cached device params and success is reported. Errors are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class LightShineEnableCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public LightShineEnableCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String message) {
        callback.onFailed(errorCode, message);
    }

    @Override
    public final void onSuccess(String result) {
        // When no params are cached, the write is skipped, but onSuccess still follows.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setLightShineEnable(enable);
        }
        callback.onSuccess();
    }
}
