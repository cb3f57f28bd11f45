/*
 * Handles the reply to a privacy-area enable change. On success it records the enable flag in the
 * user's cached device params, if they exist, and then tells the caller. Errors are forwarded with
 * their original code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetPrivacyAreaCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public SetPrivacyAreaCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        this.callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // The cache is written only after the device confirms, so a failed request leaves the old
        // flag in place.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setPrivacyAreaEnable(this.enable);
        }
        this.callback.onSuccess();
    }
}
