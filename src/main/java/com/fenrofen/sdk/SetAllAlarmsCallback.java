/*
 * Completes the all-alarms setting: on success it copies the new value into the user's cached
 * device parameters and then reports success; errors pass through with code and message unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetAllAlarmsCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int allAlarms;
    public final ISetDeviceParamsCallback callback;

    public SetAllAlarmsCallback(FenrofenUser user, int allAlarms, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.allAlarms = allAlarms;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        (callback).onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // When no parameters are cached the update is skipped, but success is still reported.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setAllAlarmsEnable(allAlarms);
        }
        (callback).onSuccess();
    }
}
