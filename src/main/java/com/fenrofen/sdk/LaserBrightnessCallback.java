/*
 * Handles the device's reply to a laser-brightness change. On success it writes the requested
 * brightness into the user's cached device params and then notifies the caller. Errors pass
 * through with their original code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class LaserBrightnessCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int brightness;
    public final ISetDeviceParamsCallback callback;

    public LaserBrightnessCallback(FenrofenUser user, int brightness, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.brightness = brightness;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        this.callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // If the params have not been loaded, nothing is cached, but the caller is still told of
        // success.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setLaserBrightness(this.brightness);
        }
        this.callback.onSuccess();
    }
}
