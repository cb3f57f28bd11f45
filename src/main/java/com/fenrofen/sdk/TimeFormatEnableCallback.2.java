package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * On success, caches the time format flag before notifying; without loaded params only the
 * callback runs.
 */
public final class TimeFormatEnableCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final boolean enabled;
    public final ISetDeviceParamsCallback callback;

    public TimeFormatEnableCallback(FenrofenUser user, boolean enabled, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public final void onFailed(int errorCode, String message) {
        callback.onFailed(errorCode, message);
    }

    @Override
    public final void onSuccess() {
        if (user.mDeviceParams != null) {
            // Params store the flag as an int: true becomes 1, false becomes 0.
            user.mDeviceParams.setTimeFormatEnable(enabled ? 1 : 0);
        }
        callback.onSuccess();
    }
}
