/*
 * Adapts a string result to a music-control callback. Success reports the music id given at
 * construction rather than the server text, and errors pass through with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class MusicControlResultCallback implements IStringResultCallback {
    public final IControlMusicCallback callback;
    public final String musicId;

    public MusicControlResultCallback(String musicId, IControlMusicCallback callback) {
        this.callback = callback;
        this.musicId = musicId;
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        this.callback.onFailed(errorCode, errorMessage);
    }

    @Override
    public final void onSuccess(String result) {
        this.callback.onSuccess(this.musicId);
    }
}
