/*
 * Completes a patrol-time-list write. On success the requested list string is copied into the
 * user's cached device params, when present, and success is reported. On error the code and
 * message are forwarded.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PatrolTimeListCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String patrolTimeList;
    public final ISetDeviceParamsCallback callback;

    public PatrolTimeListCallback(FenrofenUser user, String patrolTimeList, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.patrolTimeList = patrolTimeList;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String message) {
        // A missing params cache skips the update without turning the result into a failure.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setPatrolTimeList(this.patrolTimeList);
        }
        this.callback.onSuccess();
    }

    @Override
    public void onError(int errorCode, String message) {
        this.callback.onFailed(errorCode, message);
    }
}
