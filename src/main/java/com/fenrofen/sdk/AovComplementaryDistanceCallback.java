/*
 * Relays the result of writing the complementary distance to an ISetDeviceParamsCallback. On
 * success it first copies the written distance into the user's cached device params, and errors
 * pass through with their code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class AovComplementaryDistanceCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int distance;
    public final ISetDeviceParamsCallback callback;

    public AovComplementaryDistanceCallback(FenrofenUser user, int distance, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.distance = distance;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // When no params are cached, the local update is skipped but the caller still gets
        // onSuccess.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setAovComplementaryDistance(distance);
        }
        callback.onSuccess();
    }
}
