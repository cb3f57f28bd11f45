/*
 * Decorates another device-parameter callback. When the wrapped request succeeds, it stores both
 * enabled and sensitivity on the user's mDeviceParams before passing success on. Failures go
 * through with their code and message unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class MotionDetectCallback implements ISetDeviceParamsCallback {

    public final FenrofenUser user;

    public final int enabled;

    public final int sensitivity;

    public final ISetDeviceParamsCallback callback;

    public MotionDetectCallback(FenrofenUser user, int enabled, int sensitivity, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enabled = enabled;
        this.sensitivity = sensitivity;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        // Both values are written together, or neither when mDeviceParams is null. Success is
        // reported either way.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setMotionDetEnable(enabled);
            user.mDeviceParams.setMotionDetSensitivity(sensitivity);
        }
        callback.onSuccess();
    }

    @Override
    public final void onFailed(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }
}
