/*
 * Runnable that reports success, with the fixed text "unfinished!", to the callback reached
 * through the holder's context field.
 */
package com.fenrofen.sdk;

public final class UnfinishedSuccessNotifier implements Runnable
{
    public final SetPlaybackSpeedP2pListener holder;

    public UnfinishedSuccessNotifier(SetPlaybackSpeedP2pListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.context.callback.onSuccess("unfinished!");
    }
}
