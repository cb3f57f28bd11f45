/*
 * Receives fetched device parameters, caches them on the user as mDeviceParams and hands them to
 * the caller. The setter callbacks in this package later patch that same cached object.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;

public final class DeviceParamsCallback implements IGetDeviceParamsCallback {

    public final IGetDeviceParamsCallback callback;
    public final FenrofenUser user;

    public DeviceParamsCallback(FenrofenUser user, IGetDeviceParamsCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    @Override
    public final void onFailed(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(DeviceParams params) {
        // A null result is treated as a parse failure with code 101 and leaves the existing cache
        // untouched.
        if (params == null) {
            this.callback.onFailed(101, "Parse json error");
            return;
        }
        this.user.mDeviceParams = params;
        this.callback.onSuccess(this.user.mDeviceParams);
    }
}
