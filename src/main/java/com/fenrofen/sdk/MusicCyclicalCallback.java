/*
 * Completes a music-cyclical setting write. On success it updates the user's cached device
 * parameters with the value that was sent, then notifies the caller. Errors pass through with
 * their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class MusicCyclicalCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int musicCyclical;
    public final ISetDeviceParamsCallback callback;

    public MusicCyclicalCallback(FenrofenUser user, int musicCyclical, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.musicCyclical = musicCyclical;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // The cache update is skipped when no parameters have been loaded, and the caller is
        // notified either way.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setMusicCyclical(this.musicCyclical);
        }
        this.callback.onSuccess();
    }
}
