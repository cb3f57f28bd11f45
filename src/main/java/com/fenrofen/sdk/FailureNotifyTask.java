/*
 * A Runnable that, when run, reports the stored message as a failure to the listener held inside
 * the given PlaybackListener.
 */
package com.fenrofen.sdk;

public final class FailureNotifyTask implements Runnable {
    public final PlaybackListener listener;
    public final String message;

    public FailureNotifyTask(PlaybackListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public final void run() {
        this.listener.listener.onFailed(this.message);
    }
}
