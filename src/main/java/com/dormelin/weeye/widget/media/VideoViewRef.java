/*
 * Implements PlaybackListener, holding only a final reference to an IjkVideoView.
 */
package com.dormelin.weeye.widget.media;

public final class VideoViewRef implements PlaybackListener {

    public final IjkVideoView videoView;

    public VideoViewRef(IjkVideoView videoView) {
        this.videoView = videoView;
    }
}
