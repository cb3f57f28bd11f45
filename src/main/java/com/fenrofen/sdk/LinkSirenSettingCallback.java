/*
 * Decorates an ISetDeviceParamsCallback so that a successful siren-link change updates the flight
 * parameters in the user's cached device parameters before success is forwarded. Failures pass
 * through.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class LinkSirenSettingCallback implements ISetDeviceParamsCallback {
    public final ISetDeviceParamsCallback callback;
    public final int enable;
    public final FenrofenUser user;

    public LinkSirenSettingCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void onFailed(int errorCode, String error) {
        this.callback.onFailed(errorCode, error);
    }

    @Override
    public void onSuccess() {
        if (this.user.mDeviceParams != null) {
            // With no cached parameters nothing is written, yet success still propagates.
            this.user.mDeviceParams.flightParams.setLinkSirenEnable(this.enable);
        }
        this.callback.onSuccess();
    }
}
