/*
 * Runnable that tells the player's media callback playback has started; it reads the callback once
 * and skips the call when it is null.
 */
package com.dormelin.weeye.widget.media;

public final class PlayingRunnable implements Runnable {
    public final PpsMediaPlayer media;

    public PlayingRunnable(PpsMediaPlayer player) {
        this.media = player;
    }

    @Override
    public final void run() {
        IjkVideoView.MediaCallback callback = media.mediaCallback;
        if (callback != null) {
            callback.mediaPlayingCallback();
        }
    }
}
