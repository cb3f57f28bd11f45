/*
 * Runnable that, when run, reports its stored message through onFailed on the listener held by a
 * SeekPlaybackListener.
 */
package com.fenrofen.sdk;

public final class SeekFailedRunnable implements Runnable {
    public final SeekPlaybackListener owner;
    public final String message;

    public SeekFailedRunnable(SeekPlaybackListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        this.owner.listener.onFailed(this.message);
    }
}
