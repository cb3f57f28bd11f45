/*
 * Adapts a string-result request callback to a set-params callback: errors keep their code and
 * message, and on success the speed level given at construction is written into the user's cached
 * device params before success is reported.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Stores the PTZ speed level into the cached device params once the request
 * succeeds.
 */
public final class PtzSpeedCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int speedLevel;
    public final ISetDeviceParamsCallback callback;

    public PtzSpeedCallback(FenrofenUser user, int i, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.speedLevel = i;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // With no cached params the write is skipped, but the caller still sees success.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setPtzSpeedLevel(speedLevel);
        }
        callback.onSuccess();
    }
}
