/*
 * Holds one failure message as a Runnable for later execution. When run, it reports that message
 * to the owner's listener.
 */
package com.fenrofen.sdk;

/** @lambda RecordMp4FailureRunnable — listener.onFailed(message) */
public final class RecordMp4FailureRunnable implements Runnable {
    public final RecordMp4P2pListener owner;
    public final String message;

    public RecordMp4FailureRunnable(RecordMp4P2pListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        owner.listener.onFailed(message);
    }
}
