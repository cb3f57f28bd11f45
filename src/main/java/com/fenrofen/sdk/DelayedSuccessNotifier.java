/*
 * Runnable that delivers a stored success message to the listener of a PlaybackListener when it is
 * executed.
 */
package com.fenrofen.sdk;

public final class DelayedSuccessNotifier implements Runnable
{
    public final PlaybackListener playbackListener;
    public final String message;

    public DelayedSuccessNotifier(PlaybackListener playbackListener, String message) {
        this.playbackListener = playbackListener;
        this.message = message;
    }

    @Override
    public void run() {
        playbackListener.listener.onSuccess(message);
    }
}
