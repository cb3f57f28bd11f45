/*
 * Adapts a string-result callback to a device-parameter callback for the light-sound song choice.
 * On success it writes song with setLightSoundSelectSong on mDeviceParams, when present, then
 * calls onSuccess. On error it forwards the code and message to onFailed.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class LightSoundCallback implements IStringResultCallback {

    public final FenrofenUser user;

    public final int song;

    public final ISetDeviceParamsCallback callback;

    public LightSoundCallback(FenrofenUser user, int song, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.song = song;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String successMsg) {
        // A null mDeviceParams skips the write only; the caller is still told of success.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setLightSoundSelectSong(song);
        }
        this.callback.onSuccess();
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        this.callback.onFailed(errorCode, errorMsg);
    }
}
