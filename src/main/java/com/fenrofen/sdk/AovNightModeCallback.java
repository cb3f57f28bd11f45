/*
 * Applies the result of an AOV night-mode change. On success, the new value is stored in the
 * user's cached device params and success is reported. Errors pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class AovNightModeCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public AovNightModeCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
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
        // The params may not be loaded yet. In that case the cache update is skipped, but the
        // caller is still told of success.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setAovNightMode(enable);
        }
        callback.onSuccess();
    }
}
