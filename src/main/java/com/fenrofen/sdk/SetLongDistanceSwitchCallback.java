/*
 * Applies a confirmed long distance switch value. On success it stores the value in the user's
 * cached device params, then tells the caller. Errors become onFailed with the same code and
 * message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetLongDistanceSwitchCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public SetLongDistanceSwitchCallback(FenrofenUser fenrofenUser, int i, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = fenrofenUser;
        this.value = i;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String it) {
        // When no params are cached, success is still reported; only the local copy is left
        // unchanged.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setLongDistanceSwitch(this.value);
        }
        this.callback.onSuccess();
    }
}
