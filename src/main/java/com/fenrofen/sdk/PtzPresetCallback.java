/*
 * Completes a PTZ preset write: errors pass through with their code. Success saves the preset
 * string into the user's cached device params and then forwards the original success message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PtzPresetCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String preset;
    public final IStringResultCallback callback;

    /**
     * The constructor takes the callback before the preset, unlike the field order.
     */
    public PtzPresetCallback(FenrofenUser user, IStringResultCallback callback, String preset) {
        this.user = user;
        this.preset = preset;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        callback.onError(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setPtzPreset(preset);
        }
        callback.onSuccess(successMsg);
    }
}
