/*
 * Runnable that delivers a stored message to the owner's listener as success. The listener field
 * is read at run time, so it must be set by then.
 */
package com.fenrofen.sdk;

public final class SuccessNotifyTask2 implements Runnable {
    public final SeekPlaybackListener owner;
    public final String message;

    public SuccessNotifyTask2(SeekPlaybackListener toBeEncapsulated, String message) {
        this.owner = toBeEncapsulated;
        this.message = message;
    }

    @Override
    public final void run() {
        this.owner.listener.onSuccess(this.message);
    }
}
