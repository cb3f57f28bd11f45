/*
 * On success, writes the given value as the sound-and-light alarm plan list into the user's cached
 * device params, then calls the caller's onSuccess. Errors pass through with their code and
 * message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SoundLightAlarmCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String value;
    public final ISetDeviceParamsCallback callback;

    public SoundLightAlarmCallback(FenrofenUser fenrofenUser, String value, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = fenrofenUser;
        this.value = value;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // Null params skip only the cache write, not the success report.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setSoundLightAlarmPlanList(this.value);
        }
        this.callback.onSuccess();
    }
}
