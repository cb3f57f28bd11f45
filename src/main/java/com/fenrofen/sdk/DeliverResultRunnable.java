/*
 * Runnable that, when run, hands its captured message to the onSuccess of the listener held inside
 * a MainThreadRelayListener.
 */
package com.fenrofen.sdk;

public final class DeliverResultRunnable implements Runnable {
    public final MainThreadRelayListener listener;
    public final String message;

    public DeliverResultRunnable(MainThreadRelayListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        this.listener.listener.onSuccess(this.message);
    }
}
