/*
 * Converts a string-result reply into a set-device-params outcome for the RGB light timing,
 * keeping the enable flag and the from and to strings together so they can be cached as one
 * change.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class RgbLightTimingCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int rgbTimingEnable;
    public final String timingFrom;
    public final String timingTo;
    public final ISetDeviceParamsCallback callback;

    public RgbLightTimingCallback(FenrofenUser user, int rgbTimingEnable, String timingFrom, String timingTo, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.rgbTimingEnable = rgbTimingEnable;
        this.timingFrom = timingFrom;
        this.timingTo = timingTo;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public final void onSuccess(String source) {
        // All three values are written together only when device parameters are loaded; otherwise
        // nothing is cached but success is still reported.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setRgbLightTimingEnable(rgbTimingEnable);
            user.mDeviceParams.setRgbLightTimingFrom(timingFrom);
            user.mDeviceParams.setRgbLightTimingTo(timingTo);
        }
        callback.onSuccess();
    }
}
