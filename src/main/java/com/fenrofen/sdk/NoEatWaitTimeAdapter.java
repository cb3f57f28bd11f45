/*
 * Finishes a no-eat wait-time change: on success the wait time given at construction goes into any
 * cached device params, then onSuccess fires, and errors keep their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class NoEatWaitTimeAdapter implements IStringResultCallback {
    public final FenrofenUser user;
    public final int waitTime;
    public final ISetDeviceParamsCallback callback;

    public NoEatWaitTimeAdapter(FenrofenUser user, int waitTime, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.waitTime = waitTime;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        // The response string is not parsed; the cached value is the one that was requested.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setNoEatWaitTime(waitTime);
        }
        callback.onSuccess();
    }
}
