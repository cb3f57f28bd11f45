/*
 * Runnable that delivers a stored failure message to the inner listener of a
 * MainThreadPlayerListener on whichever thread executes it.
 */
package com.fenrofen.sdk;

public final class FailureNotifyRunnable implements Runnable {
    public final MainThreadPlayerListener listener;
    public final String message;

    public FailureNotifyRunnable(MainThreadPlayerListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        this.listener.listener.onFailed(this.message);
    }
}
