/*
 * Reports a plain error message as a failure with code -1 on the inner callback of a
 * BabyMusicSoothesCallback holder.
 */
package com.fenrofen.sdk;

public final class PlayerFailureForwarder implements StringErrorCallback {
    public final BabyMusicSoothesCallback holder;

    public PlayerFailureForwarder(BabyMusicSoothesCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String errorMessage) {
        holder.callback.onFailed(-1, errorMessage);
    }
}
