/*
 * A Runnable that, when run, passes the stored message to onFailed of the listener held in a
 * ListenerHolder.
 */
package com.fenrofen.sdk;

public final class DeferredFailureRunnable implements Runnable {
    public final ListenerHolder listener;
    public final String message;

    public DeferredFailureRunnable(ListenerHolder listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        listener.listener.onFailed(message);
    }
}
