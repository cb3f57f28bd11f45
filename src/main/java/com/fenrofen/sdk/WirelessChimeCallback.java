/*
 * Wraps another device-parameter callback. When the wrapped request succeeds, it stores enabled
 * with setWirelessChimeEnable on the user's mDeviceParams, if that object exists, and then passes
 * success on. Failures are forwarded with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class WirelessChimeCallback implements ISetDeviceParamsCallback {

    public final FenrofenUser user;

    public final int enabled;

    public final ISetDeviceParamsCallback callback;

    public WirelessChimeCallback(FenrofenUser user, int enabled, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public final void onFailed(int errorCode, String errorMsg) {
        this.callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess() {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setWirelessChimeEnable(enabled);
        }
        this.callback.onSuccess();
    }
}
