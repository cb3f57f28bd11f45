package com.dormelin.weeye.widget.media;

/**
 * Reports "prepared" to the player's prepared listener on the main thread.
 */
public final class PreparePlaybackTask implements Runnable {

    public final PpsMediaPlayer player;

    public PreparePlaybackTask(PpsMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.preparedListener instanceof PreparedCallback) {
            ((PreparedCallback) player.preparedListener).onPrepared(player);
        }
    }
}
