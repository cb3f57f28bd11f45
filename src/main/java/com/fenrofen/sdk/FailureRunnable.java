/*
 * Holds one failure message so that running this later calls onFailed on the listener of the given
 * ListenerHolder, read at run time.
 */
package com.fenrofen.sdk;

public final class FailureRunnable implements Runnable {
    public final ListenerHolder target;
    public final String message;

    public FailureRunnable(ListenerHolder target, String message) {
        this.target = target;
        this.message = message;
    }

    @Override
    public final void run() {
        (target.listener).onFailed(message);
    }
}
