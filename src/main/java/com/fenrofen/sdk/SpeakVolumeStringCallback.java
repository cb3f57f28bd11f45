/*
 * Adapts a string-result callback to a device-parameter callback. A successful speak-volume set is
 * stored in the user's cached device parameters before success is reported. Errors go to onFailed
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SpeakVolumeStringCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;
    public final FenrofenUser user;
    public final int speakVolume;

    public SpeakVolumeStringCallback(FenrofenUser toBeEncapsulated, int i, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = toBeEncapsulated;
        this.speakVolume = i;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onSuccess(String result) {
        // With no cached parameters only the caller is notified.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setSpeakVolume(this.speakVolume);
        }
        this.callback.onSuccess();
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }
}
