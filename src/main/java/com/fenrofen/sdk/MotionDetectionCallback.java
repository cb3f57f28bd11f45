/*
 * Finishes a motion-detection write. On success it copies both the enable flag and the sensitivity
 * into the user's cached device parameters and then notifies the caller. Errors pass through with
 * their original code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class MotionDetectionCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int motionEnable;
    public final int motionSensitivity;
    public final ISetDeviceParamsCallback callback;

    public MotionDetectionCallback(FenrofenUser user, int motionEnable, int motionSensitivity, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.motionEnable = motionEnable;
        this.motionSensitivity = motionSensitivity;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // Without cached parameters, neither value is stored, yet the caller still hears success,
        // so the cache can lag behind the device.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setMotionDetEnable(this.motionEnable);
            this.user.mDeviceParams.setMotionDetSensitivity(this.motionSensitivity);
        }
        this.callback.onSuccess();
    }
}
