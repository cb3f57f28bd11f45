/*
 * Wraps a string-result callback so that a successful humidity-minimum request stores the new
 * minimum in the user's cached device params before the response is forwarded. Errors pass through
 * untouched.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class HumidityMinCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int humidityMin;
    public final IStringResultCallback callback;

    public HumidityMinCallback(int humidityMin, FenrofenUser user, IStringResultCallback callback) {
        this.user = user;
        this.humidityMin = humidityMin;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onError(code, message);
    }

    @Override
    public void onSuccess(String response) {
        // With no cached params there is no write, but success is still reported.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setHumidityMin(humidityMin);
        }
        callback.onSuccess(response);
    }
}
