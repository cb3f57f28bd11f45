/*
 * Wraps an ISetDeviceParamsCallback so that, once a schedule write succeeds, the enable flag and
 * the from and to values are copied into the user's cached flightParams before the caller is told.
 * Failures pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class ScheduleCallback2 implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int enable;
    public final String from;
    public final String to;
    public final ISetDeviceParamsCallback callback;

    public ScheduleCallback2(FenrofenUser user, int enable, String from, String to, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.from = from;
        this.to = to;
        this.callback = callback;
    }

    public final void onFailed(int code, String message) {
        this.callback.onFailed(code, message);
    }

    public final void onSuccess() {
        // The cache is updated before the caller's onSuccess runs, so the caller already sees the
        // new schedule. Without cached params, only the success is reported.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.flightParams.setScheduleEnable(this.enable);
            this.user.mDeviceParams.flightParams.setScheduleFrom(this.from);
            this.user.mDeviceParams.flightParams.setScheduleTo(this.to);
        }

        this.callback.onSuccess();
    }
}
