/*
 * Finishes a request that sets the sleep reminder switch. On success it copies the requested
 * switch value into the user's cached device params and reports success. On error the status code
 * and message pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/** @lambda SleepRemindCallback — stores sleepRemindSwitch in mDeviceParams on success */
public final class SleepRemindCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int sleepRemindSwitch;
    public final ISetDeviceParamsCallback callback;

    public SleepRemindCallback(FenrofenUser user, int sleepRemindSwitch, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.sleepRemindSwitch = sleepRemindSwitch;
        this.callback = callback;
    }

    @Override
    public final void onError(int statusCode, String errorMessage) {
        callback.onFailed(statusCode, errorMessage);
    }

    @Override
    public final void onSuccess(String response) {
        // With no cached params the update is skipped, but the caller is still told it succeeded.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setSleepRemindSwitch(sleepRemindSwitch);
        }
        callback.onSuccess();
    }
}
