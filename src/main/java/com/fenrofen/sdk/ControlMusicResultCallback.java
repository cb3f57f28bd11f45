/*
 * Adapts a string-result callback into a music-control callback that reports back which music id
 * the request was for.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ControlMusicResultCallback implements IStringResultCallback {
    public final IControlMusicCallback callback;
    public final String musicId;

    public ControlMusicResultCallback(String musicId, IControlMusicCallback callback) {
        this.callback = callback;
        this.musicId = musicId;
    }

    @Override
    public void onSuccess(String result) {
        // The returned string is ignored, and the caller gets the musicId captured in the
        // constructor.
        this.callback.onSuccess(musicId);
    }

    @Override
    public void onError(int errorCode, String reason) {
        this.callback.onFailed(errorCode, reason);
    }
}
