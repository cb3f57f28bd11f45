/*
 * Wraps a string-result callback so that a successful snooze-interval request stores the interval
 * in the user's cached device params before the original response is forwarded. Errors pass
 * through untouched.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SnoozeIntervalCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int snoozeInterval;
    public final IStringResultCallback callback;

    public SnoozeIntervalCallback(int snoozeInterval, FenrofenUser user, IStringResultCallback callback) {
        this.user = user;
        this.snoozeInterval = snoozeInterval;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onError(code, message);
    }

    @Override
    public void onSuccess(String response) {
        // A null cache skips only this write, and the caller still gets success.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setSnoozeInterval(snoozeInterval);
        }
        callback.onSuccess(response);
    }
}
