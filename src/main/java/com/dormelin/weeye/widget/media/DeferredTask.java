/*
 * When run, casts the player's completionListener to CompletionHandler and calls onCompletion; any
 * other listener type throws ClassCastException.
 */
package com.dormelin.weeye.widget.media;

public final class DeferredTask implements Runnable{

    public final PpsMediaPlayer player;

    public DeferredTask(PpsMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        ((CompletionHandler) player.completionListener).onCompletion();
    }
}
