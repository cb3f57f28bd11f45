package com.fenrofen.sdk;

/**
 * When run, passes the message unchanged to the owner's listener on whichever thread executes it.
 */
public final class SuccessNotifyTask implements Runnable {
    public final SeekPlaybackListener owner;
    public final String message;

    public SuccessNotifyTask(SeekPlaybackListener toBeEncapsulated, String str) {
        this.owner = toBeEncapsulated;
        this.message = str;
    }

    @Override
    public final void run() {
        this.owner.listener.onSuccess(this.message);
    }
}
