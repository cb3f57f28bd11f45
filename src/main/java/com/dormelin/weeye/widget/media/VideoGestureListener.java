/*
 * Turns gestures on an IjkVideoView into actions: a confirmed single tap becomes a click, a double
 * tap calls the view's doubleClick listener, and a scroll pans a zoomed GL render view.
 */
package com.dormelin.weeye.widget.media;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 播放器手势监听
 *
 */
public final class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return videoView.performClick();
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        if (videoView.doubleClick != null) {
            videoView.doubleClick.onClick(videoView);
        }
        // Reports the double tap as consumed only when a listener exists.
        return videoView.doubleClick != null;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!videoView.enableMoveAndScale) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        // Panning applies only when the scale differs from 1 by more than 1e-6, so for example
        // 1.0000001 still counts as unzoomed.
        if (Math.abs(videoView.cloudScale - 1.0f) < 1.0E-6) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        if (videoView.mRenderView instanceof PlayerGlSurfaceView) {
            RenderView render = videoView.mRenderView;
            ((PlayerGlSurfaceView) render).move(0.0f - distanceX, distanceY);
            return true;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    public final IjkVideoView videoView;

    public VideoGestureListener(IjkVideoView videoView) {
        this.videoView = videoView;
    }
}
