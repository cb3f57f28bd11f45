/*
 * Converts a string-result reply into a set-device-params outcome for the human detection level,
 * forwarding error codes and messages unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class HumanDetLevelCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int humanDetLevel;
    public final ISetDeviceParamsCallback callback;

    public HumanDetLevelCallback(FenrofenUser user, int humanDetLevel, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.humanDetLevel = humanDetLevel;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public final void onSuccess(String source) {
        // When no device parameters are cached the level is not stored, but success is still
        // reported to the caller.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setHumanDetLevel(humanDetLevel);
        }
        callback.onSuccess();
    }
}
