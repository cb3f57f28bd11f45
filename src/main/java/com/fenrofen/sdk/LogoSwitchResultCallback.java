/*
 * Completes a logo-switch write. On success it stores the requested switch value in the user's
 * cached device params and then reports success. On error it forwards the code and message
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class LogoSwitchResultCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int logoSwitch;
    public final ISetDeviceParamsCallback callback;

    public LogoSwitchResultCallback(FenrofenUser user, int logoSwitch, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.logoSwitch = logoSwitch;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String message) {
        // With no params cached, the update is skipped but success is still reported.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setLogoSwitch(this.logoSwitch);
        }
        this.callback.onSuccess();
    }

    @Override
    public void onError(int errorCode, String message) {
        this.callback.onFailed(errorCode, message);
    }
}
