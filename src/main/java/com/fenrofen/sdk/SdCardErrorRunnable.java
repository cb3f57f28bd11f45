/*
 * Runnable that reports a stored SD-card error message to the progress listener's callback as
 * onFailed with code -1, on the thread that runs it.
 */
package com.fenrofen.sdk;

public final class SdCardErrorRunnable implements Runnable {
    public final SdDownloadProgressListener listener;
    public final String message;

    public SdCardErrorRunnable(SdDownloadProgressListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        this.listener.callback.onFailed(-1, this.message);
    }
}
