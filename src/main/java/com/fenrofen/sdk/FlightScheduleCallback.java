/*
 * Wraps a set-parameters callback so that a successful schedule change is copied into the user's
 * cached flight params before the caller hears of success. Failures are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class FlightScheduleCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final String schedule;
    public final ISetDeviceParamsCallback callback;

    public FlightScheduleCallback(FenrofenUser user, String schedule, ISetDeviceParamsCallback callback) {
        super();
        this.user = user;
        this.schedule = schedule;
        this.callback = callback;
    }

    @Override
    public final void onFailed(int code, String errorMsg) {
        this.callback.onFailed(code, errorMsg);
    }

    @Override
    public final void onSuccess() {
        // Without cached params there is nothing to update, but success is still reported.
        if(this.user.mDeviceParams != null) {
            this.user.mDeviceParams.flightParams.setMultiSchedule(this.schedule);
        }

        this.callback.onSuccess();
    }
}
