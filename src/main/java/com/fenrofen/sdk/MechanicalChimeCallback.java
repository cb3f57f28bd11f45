/*
 * Converts a string-result reply into a set-device-params outcome for the mechanical chime switch,
 * relaying error codes and messages unchanged to the caller.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class MechanicalChimeCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int mechanicalChimeEnable;
    public final ISetDeviceParamsCallback callback;

    public MechanicalChimeCallback(FenrofenUser user, int mechanicalChimeEnable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.mechanicalChimeEnable = mechanicalChimeEnable;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public final void onSuccess(String source) {
        // The enable value is cached only when device parameters exist; success reaches the caller
        // regardless, so the cache may lag the device.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setMechanicalChimeEnable(mechanicalChimeEnable);
        }
        callback.onSuccess();
    }
}
