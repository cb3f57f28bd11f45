/*
 * Applies a video size reported by PpsMediaPlayer to the IjkVideoView behind the player's size
 * listener, on the main looper when posted by onVideoSizeChanged.
 */
package com.dormelin.weeye.widget.media;

/**
 * 视频尺寸封装
 */
public final class VideoSizeRunnable implements Runnable {
    public final PpsMediaPlayer player;
    private final int width;
    private final int height;

    /**
     * width and height are kept and written to the video view's fields when run.
     */
    public VideoSizeRunnable(PpsMediaPlayer player, int width, int height) {
        this.player = player;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        PlaybackListener l = this.player.videoSizeListener;
        if (l != null) {
            // The listener must be a VideoViewRef, because the cast is what gives access to the
            // video view.
            VideoViewRef ref = (VideoViewRef) l;
            ref.videoView.mVideoWidth = this.width;
            ref.videoView.mVideoHeight = this.height;
            ref.videoView.mVideoSarNum = 0;
            ref.videoView.mVideoSarDen = 0;
            // A zero width or height is still stored, but it triggers neither a render resize nor
            // a layout pass.
            if (ref.videoView.mVideoWidth != 0 && ref.videoView.mVideoHeight != 0) {
                IjkVideoView view;
                // Without a render view, only the layout pass is requested.
                if (ref.videoView.mRenderView != null) {
                    view = ref.videoView;
                    RenderView render = view.mRenderView;
                    view = ref.videoView;
                    int width = view.mVideoWidth;
                    int height = ref.videoView.mVideoHeight;
                    render.setVideoSize(width, height);
                    view = ref.videoView;
                    render = view.mRenderView;
                    view = ref.videoView;
                    width = view.mVideoSarNum;
                    height = ref.videoView.mVideoSarDen;
                    render.setVideoSampleAspectRatio(width, height);
                }

                view = ref.videoView;
                // requestLayout makes Android measure the view again with the new size.
                view.requestLayout();
            }
        }
    }
}
