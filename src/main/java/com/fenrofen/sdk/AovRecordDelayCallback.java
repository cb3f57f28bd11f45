/*
 * Relays the outcome of a request that sets the AOV record delay to an ISetDeviceParamsCallback.
 * On success it also stores the new delay in the user's cached device parameters.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class AovRecordDelayCallback implements IStringResultCallback
{
    public final FenrofenUser user;
    public final int delay;
    public final ISetDeviceParamsCallback callback;

    public AovRecordDelayCallback(FenrofenUser user, int delay, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.delay = delay;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String errorMsg) {
        callback.onFailed(code, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // The cache is written before the outer callback fires, so that callback already sees the
        // new delay. A null cache skips the write, but success is still reported.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setAovRecordDelay(delay);
        }
        callback.onSuccess();
    }
}
