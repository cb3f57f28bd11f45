/*
 * Adapts a string-result callback to a device-parameter callback. On success it stores frameRate
 * with setFrameRate on the user's mDeviceParams and then reports onSuccess. On error it forwards
 * the code and message to onFailed unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class FrameRateCallback implements IStringResultCallback {

    public final FenrofenUser user;

    public final int frameRate;

    public final ISetDeviceParamsCallback callback;

    public FrameRateCallback(FenrofenUser user, int frameRate, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.frameRate = frameRate;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        this.callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess(String successMsg) {
        // If mDeviceParams is null the rate is not recorded, but success is still passed on.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setFrameRate(frameRate);
        }
        this.callback.onSuccess();
    }
}
