/*
 * Multiplies the video view's zoom factor by its current pinch span, clamps the result to the
 * range 1 to 8, and applies it to a GL render view.
 */
package com.dormelin.weeye.widget.media;

/**
 * 播放器缩放
 */
public final class ZoomRunnable implements Runnable {
    public final IjkVideoView videoView;

    public ZoomRunnable(IjkVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void run() {
        float scale = videoView.cloudScale;
        scale *= videoView.mSpan;
        videoView.cloudScale = scale;
        // E.g. a scale of 6 times a span of 1.5 gives 9, which is clamped to 8.
        if (videoView.cloudScale > 8.0F) {
            videoView.cloudScale = 8.0F;
        } else if (videoView.cloudScale < 1.0F) {
            videoView.cloudScale = 1.0F;
        }
        if (videoView.mRenderView instanceof PlayerGlSurfaceView) {
            RenderView render = videoView.mRenderView;
            ((PlayerGlSurfaceView)render).zoom(videoView.cloudScale);
        }
    }
}
