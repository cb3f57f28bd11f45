/*
 * Sends a player failure to the callback held by the given MusicUrlHolder, with code -1 and the
 * message unchanged.
 */
package com.fenrofen.sdk;

public final class PlayerErrorForwarder implements StringErrorCallback {

    public final MusicUrlHolder holder;

    public PlayerErrorForwarder(MusicUrlHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onFailure(String message) {
        this.holder.callback.onFailed(-1, message);
    }
}
