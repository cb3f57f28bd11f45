/*
 * A Runnable that, when run, delivers a stored value to the onSuccess method of the listener
 * wrapped inside a MainThreadPlayerListener.
 */
package com.fenrofen.sdk;

public final class SuccessNotifier implements Runnable {
    public final MainThreadPlayerListener listener;
    public final String value;

    public SuccessNotifier(MainThreadPlayerListener listener, String value) {
        this.listener = listener;
        this.value = value;
    }

    public final void run() {
        this.listener.listener.onSuccess(this.value);
    }
}
