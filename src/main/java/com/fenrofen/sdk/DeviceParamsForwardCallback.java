/*
 * Forwards a device-params fetch to the caller, first caching a parsed DeviceParams on the user so
 * that later setters can update it.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;

public final class DeviceParamsForwardCallback implements IGetDeviceParamsCallback {
    public final FenrofenUser user;
    public final IGetDeviceParamsCallback callback;

    public DeviceParamsForwardCallback(FenrofenUser user, IGetDeviceParamsCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    public final void onFailed(int code, String message) {
        this.callback.onFailed(code, message);
    }

    public final void onSuccess(DeviceParams params) {
        // A null DeviceParams counts as a parse failure and is reported as code 101, leaving the
        // cached params unchanged.
        if (params == null) {
            this.callback.onFailed(101, "Parse json error");
        } else {
            this.user.mDeviceParams = params;
            this.callback.onSuccess(this.user.mDeviceParams);
        }

    }
}
