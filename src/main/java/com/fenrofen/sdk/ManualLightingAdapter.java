/*
 * Finishes a manual lighting request: on success it records the requested duration and a light
 * status of 1 in the cached lighting params and then notifies the caller, and errors pass through.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ManualLightingAdapter implements IStringResultCallback {
    public final FenrofenUser user;
    public final int duration;
    public final ISetDeviceParamsCallback callback;

    public ManualLightingAdapter(FenrofenUser user, int time, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.duration = time;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        if (user.mDeviceParams != null) {
            // Both fields are set before onSuccess so the callback reads the updated cache; with
            // no cached device params, only the callback runs.
            user.mDeviceParams.flightParams.setManualLightingDuration(duration);
            user.mDeviceParams.flightParams.setLightStatus(1);
        }
        callback.onSuccess();
    }
}
