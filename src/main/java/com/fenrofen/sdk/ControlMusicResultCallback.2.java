package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ControlMusicResultCallback implements IStringResultCallback {

    public final IControlMusicCallback callback;

    public final String song;

    public ControlMusicResultCallback(String song, IControlMusicCallback callback) {
        this.callback = callback;
        this.song = song;
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }

    /**
     * Success reports the requested song rather than the response body. Errors pass their code and
     * message through unchanged.
     */
    @Override
    public final void onSuccess(String json) {
        callback.onSuccess(song);
    }
}
