/*
 * Finishes a dog-alarm change: on success the alarm value given at construction is stored in any
 * cached device params before onSuccess fires, and errors are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PetDogAlarmAdapter implements IStringResultCallback {
    public final FenrofenUser user;
    public final int alarm;
    public final ISetDeviceParamsCallback callback;

    public PetDogAlarmAdapter(FenrofenUser user, int alarm, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.alarm = alarm;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        // Nothing is cached if the user holds no device params.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setPetDogAlarm(alarm);
        }
        callback.onSuccess();
    }
}
