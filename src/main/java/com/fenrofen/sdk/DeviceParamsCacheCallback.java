/*
 * Wraps an IGetDeviceParamsCallback to check parsed device parameters and optionally cache them on
 * the user before passing them on. Failures pass through with their original code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;

public final class DeviceParamsCacheCallback implements IGetDeviceParamsCallback {
    public final boolean cache;
    public final FenrofenUser user;
    public final IGetDeviceParamsCallback callback;


    public DeviceParamsCacheCallback(FenrofenUser user, IGetDeviceParamsCallback callback, boolean cache) {
        this.user = user;
        this.callback = callback;
        this.cache = cache;
    }

    @Override
    public void onFailed(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public void onSuccess(DeviceParams deviceParams) {
        // A null result becomes failure 101, so the wrapped callback never receives null
        // parameters and nothing is cached.
        if (deviceParams == null) {
            callback.onFailed(101, "Parse json error");
            return;
        }
        // When cache is true, user.mDeviceParams is replaced before the callback runs, so the
        // callback already sees the cached copy.
        if (cache) {
            user.mDeviceParams = deviceParams;
        }
        callback.onSuccess(deviceParams);
    }
}
