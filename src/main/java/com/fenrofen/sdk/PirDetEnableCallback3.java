/*
 * Same wrapping as the other PIR detection callback: on success the stored value goes into the
 * user's cached device params, then the caller's callback fires.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class PirDetEnableCallback3 implements ISetDeviceParamsCallback {
    public final int value;
    public final ISetDeviceParamsCallback callback;
    public final FenrofenUser user;

    public PirDetEnableCallback3(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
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
        // The null check lets success through even before any device params were fetched.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setPirDetEnable(value);
        }
        callback.onSuccess();
    }
}
