/*
 * Finishes a request that sets the H.265 enable value. On success it writes the requested value
 * into the user's cached device params and reports success. On error the status code and message
 * pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/** @lambda H265EnableCallback — stores h265Enable in mDeviceParams on success */
public final class H265EnableCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int h265Enable;
    public final ISetDeviceParamsCallback callback;

    public H265EnableCallback(FenrofenUser user, int h265Enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.h265Enable = h265Enable;
        this.callback = callback;
    }

    @Override
    public final void onError(int statusCode, String errorMessage) {
        callback.onFailed(statusCode, errorMessage);
    }

    @Override
    public final void onSuccess(String response) {
        // With no cached params the write is skipped, yet success is still reported.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setH265Enable(h265Enable);
        }
        callback.onSuccess();
    }
}
