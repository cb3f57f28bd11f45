/*
 * Finishes a video password change: on success it caches the new password, marks a password as
 * set, and then notifies the caller, and errors are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class VideoPwdAdapter implements IStringResultCallback {
    public final FenrofenUser user;
    public final String password;
    public final ISetDeviceParamsCallback callback;

    public VideoPwdAdapter(FenrofenUser user, String password, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setVideoPwd(password);
            // The flag is set to 1 together with the password so both cached fields agree; with no
            // cached device params, neither is written.
            user.mDeviceParams.setIsVideoSetPwd(1);
        }
        callback.onSuccess();
    }
}
