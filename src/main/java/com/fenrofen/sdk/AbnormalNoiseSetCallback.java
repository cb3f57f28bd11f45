/*
 * Adapts a string-result request to a device-parameter callback. On success it first stores the
 * new abnormal-noise setting in the user's cached device params, then reports success. Errors pass
 * through with their code and message unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class AbnormalNoiseSetCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int abnormalNoiseEnable;
    public final ISetDeviceParamsCallback callback;

    public AbnormalNoiseSetCallback(FenrofenUser user, int abnormalNoiseEnable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.abnormalNoiseEnable = abnormalNoiseEnable;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        this.callback.onFailed(errorCode, errorMessage);
    }

    @Override
    public final void onSuccess(String result) {
        FenrofenUser user = this.user;
        // If no params are loaded yet, the cache write is skipped, but the caller is still told of
        // success.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setAbnormalNoiseEnable(this.abnormalNoiseEnable);
        }
        this.callback.onSuccess();
    }
}
