/*
 * Runnable that passes a stored success message to the inner listener of a StopScanListener when
 * run.
 */
package com.fenrofen.sdk;

public final class SuccessNotifyRunnable implements Runnable {
    public final StopScanListener listener;
    public final String message;

    public SuccessNotifyRunnable(StopScanListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        this.listener.listener.onSuccess(this.message);
    }
}
