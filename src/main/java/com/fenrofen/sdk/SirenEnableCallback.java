/*
 * Wraps a set-params callback so that a successful siren change is also recorded. sirenEnable is
 * stored in the user's cached flight params before the wrapped callback hears of success.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class SirenEnableCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int sirenEnable;
    public final ISetDeviceParamsCallback callback;

    public SirenEnableCallback(FenrofenUser user, int sirenEnable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.sirenEnable = sirenEnable;
        this.callback = callback;
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        callback.onFailed(errorCode, msg);
    }

    @Override
    public void onSuccess() {
        // The null check covers only mDeviceParams, not its flightParams field. Errors skip the
        // cache entirely.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.flightParams.setLinkSirenEnable(sirenEnable);
        }
        callback.onSuccess();
    }
}
