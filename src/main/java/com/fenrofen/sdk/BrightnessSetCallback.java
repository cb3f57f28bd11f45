/*
 * Wraps a device-parameter callback so that a successful brightness change is stored in the user's
 * cached flight params before the wrapped callback hears of it. Failures are forwarded untouched.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class BrightnessSetCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int brightness;
    public final ISetDeviceParamsCallback callback;

    public BrightnessSetCallback(FenrofenUser user, int brightness, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.brightness = brightness;
        this.callback = callback;
    }

    @Override
    public final void onFailed(int errorCode, String errorMessage) {
        this.callback.onFailed(errorCode, errorMessage);
    }

    @Override
    public final void onSuccess() {
        FenrofenUser user = this.user;
        // Without loaded params the cache write is skipped, but success is still reported.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.flightParams.setBrightness(this.brightness);
        }
        this.callback.onSuccess();
    }
}
