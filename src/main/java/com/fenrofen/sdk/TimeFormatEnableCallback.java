/*
 * Implements both callback interfaces for a time-format toggle. Either success path writes the
 * flag to the cached params and then reports plain success. Both failure paths forward the code
 * and message unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class TimeFormatEnableCallback implements IStringResultCallback, ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final boolean enabled;
    public final ISetDeviceParamsCallback callback;

    public TimeFormatEnableCallback(FenrofenUser user, boolean enabled, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        if (user.mDeviceParams != null) {
            // The boolean is stored as an int: true becomes 1 and false becomes 0.
            user.mDeviceParams.setTimeFormatEnable(enabled ? 1 : 0);
        }
        callback.onSuccess();
    }


    @Override
    public final void onFailed(int errorCode, String message) {
        callback.onFailed(errorCode, message);
    }

    @Override
    public final void onSuccess() {
        // This mirrors the string-result path, so both interfaces leave the cache in the same
        // state.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setTimeFormatEnable(enabled ? 1 : 0);
        }
        callback.onSuccess();
    }
}
