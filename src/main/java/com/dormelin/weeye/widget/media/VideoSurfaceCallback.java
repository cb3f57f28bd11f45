package com.dormelin.weeye.widget.media;

/**
 * A SurfaceCallback bound to one IjkVideoView; the render views tell it when their surface goes
 * away through {@link #videoView}.
 */
public abstract class VideoSurfaceCallback implements SurfaceCallback {

    public final IjkVideoView videoView;

    public VideoSurfaceCallback(IjkVideoView videoView) {
        this.videoView = videoView;
    }
}
