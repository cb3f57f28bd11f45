/*
 * Packages a failure message as a Runnable. Whoever runs it delivers the message to onFailed on
 * the listener that the ListenerHolder holds at the moment run is called.
 */
package com.fenrofen.sdk;

public final class DelayedFailureRunnableTwo implements Runnable {

    public final ListenerHolder listenerHolder;

    public final String message;

    public DelayedFailureRunnableTwo(ListenerHolder listenerHolder, String message) {
        this.listenerHolder = listenerHolder;
        this.message = message;
    }

    @Override
    public final void run() {
        listenerHolder.listener.onFailed(message);
    }
}
