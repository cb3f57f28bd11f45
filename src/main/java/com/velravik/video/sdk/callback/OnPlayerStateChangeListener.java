/*
 * Player events: a channel index began playing, the video size or format changed, or the video
 * timed out.
 */
package com.velravik.video.sdk.callback;


public interface OnPlayerStateChangeListener {
    void onVideoPlaying(int index);
    void onVideoSizeChange(int width, int height, int format);
    void onVideoTimout();
}
