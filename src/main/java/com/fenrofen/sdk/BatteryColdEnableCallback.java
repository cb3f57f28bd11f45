/*
 * Adapts a string-result request to a set-parameters callback. On success it records the new
 * battery-cold-enable value in the user's cached device params and then reports success. Errors
 * pass through with their code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class BatteryColdEnableCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public BatteryColdEnableCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
        super();
        this.user = user;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String errorMsg) {
        this.callback.onFailed(code, errorMsg);
    }

    @Override
    public final void onSuccess(String data) {
        // The cache may be absent, and the caller is still told of success.
        if(this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setBatteryColdEnable(this.value);
        }

        this.callback.onSuccess();
    }
}
