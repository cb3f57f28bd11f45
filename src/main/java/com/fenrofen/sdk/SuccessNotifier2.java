/*
 * Runnable that, when run, delivers the stored response to the success method of the listener held
 * by a PausePlaybackListener. This lets the delivery be scheduled as a task.
 */
package com.fenrofen.sdk;

public final class SuccessNotifier2 implements Runnable {
    public final PausePlaybackListener playbackListener;
    public final String response;

    public SuccessNotifier2(PausePlaybackListener playbackListener, String response) {
        super();
        this.playbackListener = playbackListener;
        this.response = response;
    }

    @Override
    public final void run() {
        this.playbackListener.listener.onSuccess(this.response);
    }
}
