/*
 * Implements FailureHandler for the music-list flow by forwarding the message to the callback held
 * inside a MusicListCallback, always with code -1.
 */
package com.fenrofen.sdk;

/**
 * Relays a request-layer failure message to MusicListCallback.callback.onFailed(-1, message).
 */
public final class MusicListErrorRelay implements FailureHandler {
    public final MusicListCallback musicCallback;

    public MusicListErrorRelay(MusicListCallback musicListCallback) {
        this.musicCallback = musicListCallback;
    }

    @Override
    public final void onFailure(String message) {
        musicCallback.callback.onFailed(-1, message);
    }
}
