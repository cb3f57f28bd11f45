/*
 * Wraps a device-parameter callback so that a successful alarm-frequency set is first written into
 * the user's cached device parameters before the caller hears of success. Failures pass straight
 * through with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class AlarmFrequencyParamsCallback implements ISetDeviceParamsCallback {
    public final ISetDeviceParamsCallback callback;
    public final FenrofenUser user;
    public final int alarmFrequency;

    public AlarmFrequencyParamsCallback(FenrofenUser toBeEncapsulated, int i, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = toBeEncapsulated;
        this.alarmFrequency = i;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onSuccess() {
        // When no parameters are cached the update is skipped, but success is still reported.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setAlarmFrequency(this.alarmFrequency);
        }
        this.callback.onSuccess();
    }

    @Override
    public final void onFailed(int code, String message) {
        this.callback.onFailed(code, message);
    }
}
