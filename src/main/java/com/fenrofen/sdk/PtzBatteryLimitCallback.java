/*
 * Completes a PTZ battery-limit change. On success it writes the requested limit into the user's
 * cached device params if present, then notifies the caller; errors are relayed as onFailed with
 * the same code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PtzBatteryLimitCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int ptzBatteryLimit;
    public final ISetDeviceParamsCallback callback;

    public PtzBatteryLimitCallback(FenrofenUser user, int val, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.ptzBatteryLimit = val;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String resStr) {
        // Missing cached params only skip the local update, not the success notice.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setPtzBatteryLimit(this.ptzBatteryLimit);
        }

        this.callback.onSuccess();
    }

    @Override
    public final void onError(int code, String msg) {
        this.callback.onFailed(code, msg);
    }
}
