package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

// Forwards to callback.onSuccess(musicDataString) or onFailed(code, msg).
public final class MusicControlCallback implements IStringResultCallback {
    public final IControlMusicCallback callback;
    public final String musicDataString;

    /**
     * Arguments come in a different order from the fields.
     */
    public MusicControlCallback(String musicDataString, IControlMusicCallback callback) {
        this.callback = callback;
        this.musicDataString = musicDataString;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess(String s) {
        // The server reply is ignored, and the caller gets the data string given at construction.
        callback.onSuccess(musicDataString);
    }
}
