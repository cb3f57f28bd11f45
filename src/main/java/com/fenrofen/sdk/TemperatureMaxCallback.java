package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

// On success, if the user's device params are present, stores the maximum
// temperature, then passes the result on to the callback.
public final class TemperatureMaxCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int value;
    public final IStringResultCallback callback;

    /**
     * The value comes first in the constructor, before user and callback.
     */
    public TemperatureMaxCallback(int value, FenrofenUser user, IStringResultCallback callback) {
        this.user = user;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onError(code, msg);
    }

    @Override
    public final void onSuccess(String result) {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setTemperatureMax(this.value);
        }
        // Unlike the set-params adapters, this passes the server reply on to the caller.
        callback.onSuccess(result);
    }
}
