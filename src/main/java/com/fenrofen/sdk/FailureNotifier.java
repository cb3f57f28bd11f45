/*
 * A Runnable that, when run, delivers the stored message to onFailed of the listener held by the
 * given MainThreadDeviceListener.
 */
package com.fenrofen.sdk;

public final class FailureNotifier implements Runnable {
    public final MainThreadDeviceListener mainThreadListener;
    public final String message;

    public FailureNotifier(MainThreadDeviceListener playerListener, String message) {
        this.mainThreadListener = playerListener;
        this.message = message;
    }

    @Override
    public final void run() {
        this.mainThreadListener.listener.onFailed(this.message);
    }
}
