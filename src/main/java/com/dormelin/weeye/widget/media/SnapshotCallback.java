/*
 * Receives the result of one GL snapshot request for PpsMediaPlayer and reports success to the
 * player's media callback, together with the path this callback was created for.
 */
package com.dormelin.weeye.widget.media;

import android.util.Log;

import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * 截图回调实现
 */
public final class SnapshotCallback implements CameraPlayerListener {
    public final PpsMediaPlayer player;
    public final String path;

    public SnapshotCallback(PpsMediaPlayer player, String path) {
        this.player = player;
        this.path = path;
    }

    @Override
    public final void PPSuccessHandler(String result) {
        IjkVideoView.MediaCallback l = this.player.mediaCallback;
        if (l != null) {
            // Reports the requested path, not the result string returned by the view.
            l.screenshotSuccess(this.path);
        }
    }

    @Override
    public final void PPFailureError(String message) {
        PpsMediaPlayer m = player;
        if (m.mediaCallback != null) {
            Log.e("ll5ξ€BO", "PPFailureError: snapshot error!");
        }
    }
}
