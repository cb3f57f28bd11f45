/*
 * Holds one failure message as a Runnable for later execution. When run, it reports that message
 * to the owner's listener.
 */
package com.fenrofen.sdk;

/** @lambda ForwardingFailureRunnable — listener.onFailed(message) */
public final class ForwardingFailureRunnable implements Runnable {
    public final ForwardingPlayerListener owner;
    public final String message;

    public ForwardingFailureRunnable(ForwardingPlayerListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        owner.listener.onFailed(message);
    }
}
