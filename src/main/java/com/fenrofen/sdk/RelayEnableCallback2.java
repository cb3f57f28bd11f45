/*
 * Wraps an ISetDeviceParamsCallback so that a confirmed relay change also updates the cached
 * params. Failures are forwarded to the wrapped callback with code and message untouched.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * Stores the relay state in the user's device params once setting it succeeds.
 */
public final class RelayEnableCallback2 implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public RelayEnableCallback2(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess() {
        // When the params are not loaded, nothing is cached, yet the wrapped callback still
        // receives onSuccess, so the cache and the device can differ until the params are next
        // loaded.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setRelayEnable(enable);
        }
        callback.onSuccess();
    }
}
