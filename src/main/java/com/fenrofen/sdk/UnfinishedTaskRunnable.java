/*
 * Reports success to the holder's callback on run(), with the fixed text "unfinished!" in place of
 * any device result.
 */
package com.fenrofen.sdk;

public final class UnfinishedTaskRunnable implements Runnable {
    public final PlaybackSpeedListener holder;

    public UnfinishedTaskRunnable(PlaybackSpeedListener context) {
        this.holder = context;
    }

    @Override
    public void run() {
        this.holder.callback.onSuccess("unfinished!");
    }
}
