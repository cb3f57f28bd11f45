/*
 * Completes a set-alarm-mode request. On success it writes the requested mode into the user's
 * cached device params, if any are loaded, and then signals the caller; on error it passes the
 * code and message through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class AlarmModeCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int mode;
    public final ISetDeviceParamsCallback callback;

    public AlarmModeCallback(FenrofenUser user, int mode, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String resStr) {
        // When no params are cached, the local update is skipped but success is still reported.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setAlarmMode(this.mode);
        }

        this.callback.onSuccess();
    }

    @Override
    public final void onError(int code, String msg) {
        this.callback.onFailed(code, msg);
    }
}
