/*
 * Holds a failure message so it can be delivered later, when run, to the listener's callback as
 * onFailed with code -1.
 */
package com.fenrofen.sdk;

/**
 * Runnable that notifies a callback of a failed request.
 */
public final class NotifyFailureRunnable implements Runnable {

    public final SdRecordDeleteStateListener listener;
    public final String message;

    public NotifyFailureRunnable(SdRecordDeleteStateListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public final void run() {
        this.listener.callback.onFailed(-1, this.message);
    }
}
