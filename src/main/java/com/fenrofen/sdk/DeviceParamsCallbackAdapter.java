/*
 * Wraps a device-params callback. A non-null result is first cached in the user's mDeviceParams
 * and then passed on. A null result becomes a failure, and failures pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;

/**
 * Updates mDeviceParams on success.
 */
public final class DeviceParamsCallbackAdapter implements IGetDeviceParamsCallback {
    public final FenrofenUser user;
    public final IGetDeviceParamsCallback callback;

    public DeviceParamsCallbackAdapter(FenrofenUser user, IGetDeviceParamsCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void onSuccess(DeviceParams data) {
        if (data != null) {
            user.mDeviceParams = data;
            callback.onSuccess(user.mDeviceParams);
        } else {
            // Null data is reported as code 101, and the cached mDeviceParams keeps its previous
            // value.
            callback.onFailed(101, "Parse json error");
        }
    }

    @Override
    public void onFailed(int errorCode, String errorStr) {
        callback.onFailed(errorCode, errorStr);
    }
}
