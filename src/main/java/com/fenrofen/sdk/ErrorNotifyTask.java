/*
 * Runnable that delivers a message to the playback-speed listener's callback as an error, always
 * with code -1, on whichever thread runs it.
 */
package com.fenrofen.sdk;

public final class ErrorNotifyTask implements Runnable {
    public final PlaybackSpeedListener listener;
    public final String message;

    public ErrorNotifyTask(PlaybackSpeedListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public final void run() {
        this.listener.callback.onError(-1, this.message);
    }
}
