/*
 * Completes a danger-area switch write. Errors reach the ISetDeviceParamsCallback with their code,
 * and success first records the switch value in the user's cached device params.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class DangerAreaCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int enabled;
    public final ISetDeviceParamsCallback callback;

    public DangerAreaCallback(FenrofenUser user, int enabled, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // With no cached params there is nothing to update, but success is reported anyway.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setDangerAreaSwitch(enabled);
        }
        callback.onSuccess();
    }
}
