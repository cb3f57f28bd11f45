/*
 * Runnable that, when run, passes its stored message to the onSuccess of the listener kept in a
 * ListenerHolder.
 */
package com.fenrofen.sdk;

public final class DeliverSuccessRunnable implements Runnable {
    public final ListenerHolder holder;
    public final String message;

    public DeliverSuccessRunnable(ListenerHolder holder, String message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void run() {
        this.holder.listener.onSuccess(this.message);
    }
}
