/*
 * Turns a string-result reply into a set-device-params outcome for the bell phone setting, passing
 * error codes and messages through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class BellPhoneCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String bellPhone;
    public final ISetDeviceParamsCallback callback;

    public BellPhoneCallback(FenrofenUser user, String bellPhone, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.bellPhone = bellPhone;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public final void onSuccess(String source) {
        // Without loaded device parameters the cached value is not updated, yet the caller is
        // still told the change succeeded.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setBellPhone(bellPhone);
        }
        callback.onSuccess();
    }
}
