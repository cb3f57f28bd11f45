/*
 * Holds one failure message so that running this later calls onFailed on the listener of the given
 * MainThreadPlayerListener2, whatever thread executes it.
 */
package com.fenrofen.sdk;

public final class MainThreadFailureRunnable implements Runnable {
    public final MainThreadPlayerListener2 target;
    public final String message;

    public MainThreadFailureRunnable(MainThreadPlayerListener2 target, String message) {
        this.target = target;
        this.message = message;
    }

    @Override
    public final void run() {
        (target.listener).onFailed(message);
    }
}
