/*
 * Completes a time-bg setting change. On success it records the requested value in the user's
 * cached device params when loaded, then signals success; on error it forwards the code and
 * message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class TimeBgCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public TimeBgCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String resStr) {
        // With no cached params, only the caller notification happens.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setTimeBg(this.value);
        }

        this.callback.onSuccess();
    }

    @Override
    public final void onError(int code, String msg) {
        this.callback.onFailed(code, msg);
    }
}
