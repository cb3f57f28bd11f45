/*
 * String-result callback decorator. On success it records the new maximum humidity in the user's
 * cached device parameters and forwards the raw result string. Errors are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class HumidityMaxSettingCallback implements IStringResultCallback {
    public final IStringResultCallback callback;
    public final int humidityMax;
    public final FenrofenUser user;

    public HumidityMaxSettingCallback(int humidityMax, FenrofenUser user, IStringResultCallback callback) {
        this.user = user;
        this.humidityMax = humidityMax;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String error) {
        this.callback.onError(errorCode, error);
    }

    @Override
    public void onSuccess(String result) {
        // Skipped when the user has no cached parameters; the outer callback is notified either
        // way.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setHumidityMax(this.humidityMax);
        }
        this.callback.onSuccess(result);
    }
}
