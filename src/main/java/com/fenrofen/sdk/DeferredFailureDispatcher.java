/*
 * Runnable that carries a failure message to the listener of a PausePlaybackListener. The report
 * happens on whichever thread later executes it.
 */
package com.fenrofen.sdk;

public final class DeferredFailureDispatcher implements Runnable
{
    public final PausePlaybackListener pausePlaybackListener;
    public final String message;

    public DeferredFailureDispatcher(PausePlaybackListener pausePlaybackListener, String message) {
        this.pausePlaybackListener = pausePlaybackListener;
        this.message = message;
    }

    @Override
    public void run() {
        pausePlaybackListener.listener.onFailed(message);
    }
}
