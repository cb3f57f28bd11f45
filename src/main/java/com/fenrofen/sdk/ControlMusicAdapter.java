/*
 * Turns a string-result reply into a music-control callback. The device's reply text is dropped
 * and the caller instead gets back the music name captured at construction, so it knows which
 * track the command concerned. Errors keep their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ControlMusicAdapter implements IStringResultCallback {
    public final String musicName;
    public final IControlMusicCallback callback;

    public ControlMusicAdapter(String musicName, IControlMusicCallback callback) {
        this.callback = callback;
        this.musicName = musicName;
    }

    @Override
    public void onSuccess(String msg) {
        callback.onSuccess(musicName);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        callback.onFailed(errCode, errMsg);
    }
}
