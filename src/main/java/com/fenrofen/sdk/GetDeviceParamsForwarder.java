/*
 * Checks parsed device parameters before handing them on, and caches a successful result on the
 * user so later setters can update it.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;

public final class GetDeviceParamsForwarder implements IGetDeviceParamsCallback {
    public final FenrofenUser user;
    public final IGetDeviceParamsCallback callback;

    public GetDeviceParamsForwarder(FenrofenUser user, IGetDeviceParamsCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    @Override
    public final void onFailed(int code, String message) {
        (callback).onFailed(code, message);
    }

    @Override
    public final void onSuccess(DeviceParams params) {
        // A null parse result becomes a failure with code 101 and "Parse json error", and the
        // cache is left untouched.
        if (params == null) {
            (callback).onFailed(101, "Parse json error");
            return;
        }
        // The cache is written before the callback runs, so the callback receives the cached
        // object itself.
        user.mDeviceParams = params;
        (callback).onSuccess(user.mDeviceParams);
    }
}
