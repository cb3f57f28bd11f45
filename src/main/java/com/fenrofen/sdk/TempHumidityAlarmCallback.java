/*
 * Wraps a string-result callback so that a successful change of the temperature-humidity alarm
 * setting is cached in the user's device params. The server text is then forwarded to the wrapped
 * callback. The constructor takes the value before the user, and errors pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class TempHumidityAlarmCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int tempHumidityAlarm;
    public final IStringResultCallback callback;

    public TempHumidityAlarmCallback(int tempHumidityAlarm, FenrofenUser user, IStringResultCallback callback) {
        this.user = user;
        this.tempHumidityAlarm = tempHumidityAlarm;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        this.callback.onError(errorCode, errorMessage);
    }

    @Override
    public final void onSuccess(String result) {
        FenrofenUser user = this.user;
        // If params are not loaded yet, the cache write is skipped, but the result is still
        // forwarded.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setTempHumidityAlarmEnable(this.tempHumidityAlarm);
        }
        this.callback.onSuccess(result);
    }
}
