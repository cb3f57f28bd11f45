/*
 * Relays the result of setting the pet cat alarm. On success it writes alarmValue into the user's
 * cached device parameters and then notifies the callback; errors are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PetCatAlarmCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int alarmValue;
    public final ISetDeviceParamsCallback callback;

    public PetCatAlarmCallback(FenrofenUser user, int alarmValue, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.alarmValue = alarmValue;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String msg) {
        callback.onFailed(errorCode, msg);
    }

    @Override
    public void onSuccess(String retString) {
        // When no device parameters are cached, the update is skipped and only the callback is
        // told.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setPetCatAlarm(alarmValue);
        }
        callback.onSuccess();
    }
}
