package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * Mirrors a successful PIR level write into the cached device params, then notifies the caller
 * even if no cache exists.
 */
public final class PirDetLevelCallback implements ISetDeviceParamsCallback {
    public final int value;
    public final ISetDeviceParamsCallback callback;
    public final FenrofenUser user;

    public PirDetLevelCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void onFailed(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public void onSuccess() {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setPirDetLevel(value);
        }
        callback.onSuccess();
    }
}
