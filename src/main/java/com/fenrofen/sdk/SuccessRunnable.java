/*
 * Holds one success message as a Runnable for later execution. When run, it passes that message to
 * the owner's listener.
 */
package com.fenrofen.sdk;

/** @lambda SuccessRunnable — listener.onSuccess(message) */
public final class SuccessRunnable implements Runnable {
    public final PlayRecordPreviewListener owner;
    public final String message;

    public SuccessRunnable(PlayRecordPreviewListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        owner.listener.onSuccess(message);
    }
}
