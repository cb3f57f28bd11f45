/*
 * Converts a string-result callback into a music-control callback. On success the result string is
 * dropped and the stored musicId is reported instead. Errors pass through with their code and text
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Calls IControlMusicCallback on success or failure.
 */
public final class MusicControlCallback implements IStringResultCallback {
    public final IControlMusicCallback callback;
    public final String musicId;

    public MusicControlCallback(String musicId, IControlMusicCallback callback) {
        this.callback = callback;
        this.musicId = musicId;
    }

    @Override
    public void onSuccess(String result) {
        callback.onSuccess(musicId);
    }

    @Override
    public void onError(int errorCode, String errorStr) {
        callback.onFailed(errorCode, errorStr);
    }
}
