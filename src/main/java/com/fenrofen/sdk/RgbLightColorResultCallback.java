/*
 * Completes an RGB light colour write. On success the requested colour string is stored in the
 * user's cached device params, if any, before success is reported. Errors are forwarded with their
 * code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class RgbLightColorResultCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String rgbColor;
    public final ISetDeviceParamsCallback callback;

    public RgbLightColorResultCallback(FenrofenUser user, String rgbColor, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.rgbColor = rgbColor;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String message) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setRgbLightColor(this.rgbColor);
        }
        // Reported even when no params cache exists.
        this.callback.onSuccess();
    }

    @Override
    public void onError(int errorCode, String message) {
        this.callback.onFailed(errorCode, message);
    }
}
