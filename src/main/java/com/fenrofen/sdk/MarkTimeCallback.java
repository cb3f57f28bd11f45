/*
 * Relays the outcome of a mark-time change to an ISetDeviceParamsCallback. On success it first
 * stores markTime in the user's cached device parameters.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class MarkTimeCallback implements IStringResultCallback
{
    public final FenrofenUser user;
    public final int markTime;
    public final ISetDeviceParamsCallback callback;

    public MarkTimeCallback(FenrofenUser user, int markTime, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.markTime = markTime;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        // The cache is written before onSuccess, so the callback reads the updated mark time. A
        // null cache only skips the write.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setMarkTime(markTime);
        }
        callback.onSuccess();
    }
}
