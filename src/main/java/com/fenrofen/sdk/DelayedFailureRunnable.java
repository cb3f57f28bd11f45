/*
 * Holds one failure message as a Runnable, so it can be passed to anything that runs tasks. When
 * run, it reports that message to the owner's listener.
 */
package com.fenrofen.sdk;

/** @lambda DelayedFailureRunnable — listener.onFailed(message) */
public final class DelayedFailureRunnable implements Runnable {
    public final StopPlaybackListener owner;
    public final String message;

    public DelayedFailureRunnable(StopPlaybackListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        owner.listener.onFailed(message);
    }
}
