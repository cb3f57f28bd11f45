package com.dormelin.weeye.widget.media;

/**
 * Passes a playback info code from the player to the media callback on the main thread.
 */
public final class PlaybackInfoTask implements Runnable {

    public final PpsMediaPlayer player;
    public final int code;

    public PlaybackInfoTask(PpsMediaPlayer player, int code) {
        this.player = player;
        this.code = code;
    }

    @Override
    public final void run() {
        IjkVideoView.MediaCallback callback = player.mediaCallback;
        if (callback != null) {
            callback.mediaPlayInfoCallback(code);
        }
    }
}
