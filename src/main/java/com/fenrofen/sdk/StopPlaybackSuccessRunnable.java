/*
 * Holds one message so that running this later calls onSuccess on the listener of the given
 * StopPlaybackListener, read at run time.
 */
package com.fenrofen.sdk;

public final class StopPlaybackSuccessRunnable implements Runnable {
    public final StopPlaybackListener target;
    public final String message;

    public StopPlaybackSuccessRunnable(StopPlaybackListener target, String message) {
        this.target = target;
        this.message = message;
    }

    @Override
    public final void run() {
        (target.listener).onSuccess(message);
    }
}
