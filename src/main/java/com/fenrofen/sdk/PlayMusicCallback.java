/*
 * Turns a string-result reply into an IControlMusicCallback outcome. Success reports the music
 * value given at construction rather than the reply, and errors pass their code and message
 * through.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PlayMusicCallback implements IStringResultCallback {
    public final IControlMusicCallback callback;
    public final String music;

    public PlayMusicCallback(String music, IControlMusicCallback callback) {
        this.callback = callback;
        this.music = music;
    }

    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    public final void onSuccess(String result) {
        this.callback.onSuccess(this.music);
    }
}
