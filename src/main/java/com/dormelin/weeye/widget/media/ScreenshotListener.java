/*
 * Receives the outcome of one snapshot from the camera player. On success it passes the slot index
 * and that slot's path to the player's media callback; on failure it only logs, and only when a
 * callback is set.
 */
package com.dormelin.weeye.widget.media;

import android.util.Log;

import com.dormelin.ppsplayer.CameraPlayerListener;

public final class ScreenshotListener implements CameraPlayerListener {

    public final int index;
    public final PpsMediaPlayer media;
    public final String[] paths;

    public ScreenshotListener(PpsMediaPlayer player, int index, String[] paths) {
        this.media = player;
        this.index = index;
        this.paths = paths;
    }

    @Override
    public final void PPFailureError(String message) {
        if (media.mediaCallback != null) {
            Log.e("ll5\u03be\u20acBO", "PPFailureError: snapshot error!");
        }
    }

    @Override
    public final void PPSuccessHandler(String result) {
        IjkVideoView.MediaCallback callback = media.mediaCallback;
        if (callback != null) {
            // index must lie within paths, or this throws ArrayIndexOutOfBoundsException.
            callback.screenshotSuccess(index, paths[index]);
        }
    }
}
