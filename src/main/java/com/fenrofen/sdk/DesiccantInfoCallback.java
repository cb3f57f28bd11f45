/*
 * Finishes a request that sets the desiccant info. On success it copies the requested value into
 * the user's cached device params and then reports success. On error it passes the status code and
 * message through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/** @lambda DesiccantInfoCallback — stores desiccantInfo in mDeviceParams on success */
public final class DesiccantInfoCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String desiccantInfo;
    public final ISetDeviceParamsCallback callback;

    public DesiccantInfoCallback(FenrofenUser user, String desiccantInfo, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.desiccantInfo = desiccantInfo;
        this.callback = callback;
    }

    @Override
    public final void onError(int statusCode, String errorMessage) {
        callback.onFailed(statusCode, errorMessage);
    }

    @Override
    public final void onSuccess(String response) {
        // If no device params are cached yet, the cache update is skipped, but the caller still
        // receives onSuccess.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setDesiccantInfo(desiccantInfo);
        }
        callback.onSuccess();
    }
}
