/*
 * Handles the reply to an RGB light request. On success it stores the requested mode and color in
 * the user's cached device parameters, then notifies an ISetDeviceParamsCallback. Errors pass
 * through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class RgbLightResultCallback implements IStringResultCallback {
    public final int rgbLightMode;
    public final ISetDeviceParamsCallback callback;
    public final String rgbLightColor;
    public final FenrofenUser user;


    /**
     * Callers must pass the mode first and the color last; the constructor's argument order
     * differs from the field order.
     */
    public RgbLightResultCallback(int rgbLightMode, FenrofenUser user, ISetDeviceParamsCallback callback, String rgbLightColor) {
        this.user = user;
        this.rgbLightMode = rgbLightMode;
        this.rgbLightColor = rgbLightColor;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public void onSuccess(String result) {
        // Mode and color are written together, and only when parameters are cached; the reply
        // string is ignored.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setRgbLightMode(rgbLightMode);
            user.mDeviceParams.setRgbLightColor(rgbLightColor);
        }
        callback.onSuccess();
    }
}
