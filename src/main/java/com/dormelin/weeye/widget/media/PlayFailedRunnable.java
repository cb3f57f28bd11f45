/*
 * Runnable that reports a playback failure by passing its stored error code to the player's media
 * callback, doing nothing when none is set.
 */
package com.dormelin.weeye.widget.media;

public final class PlayFailedRunnable implements Runnable {
    public final PpsMediaPlayer owner;
    public final int errorCode;

    public PlayFailedRunnable(PpsMediaPlayer player, int errorCode) {
        this.owner = player;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // Read once, so the null check and the call use the same reference.
        IjkVideoView.MediaCallback callback = owner.mediaCallback;
        if (callback != null) {
            callback.mediaPlayFailedCallback(errorCode);
        }
    }
}
