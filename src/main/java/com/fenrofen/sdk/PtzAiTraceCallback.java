/*
 * Handles the device's reply to a PTZ AI trace change. On success it caches the requested trace
 * string in the user's device params, if they are loaded, and then reports success. Errors keep
 * their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PtzAiTraceCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String ptzAiTrace;
    public final ISetDeviceParamsCallback callback;

    public PtzAiTraceCallback(FenrofenUser user, String ptzAiTrace, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.ptzAiTrace = ptzAiTrace;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        this.callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // When mDeviceParams is null, the cache update is skipped, but onSuccess still reaches the
        // caller.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setPtzAiTrace(this.ptzAiTrace);
        }
        this.callback.onSuccess();
    }
}
