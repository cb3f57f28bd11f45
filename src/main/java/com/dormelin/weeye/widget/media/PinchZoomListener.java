/*
 * Turns pinch gestures into a damped zoom step stored in the video view's mSpan, then starts a
 * fresh thread running the view's scaleRunnable to apply it. Gestures count only while
 * enableMoveAndScale is set: onScaleBegin returning false makes the detector ignore that whole
 * gesture.
 */
package com.dormelin.weeye.widget.media;

import android.view.ScaleGestureDetector;

public final class PinchZoomListener implements ScaleGestureDetector.OnScaleGestureListener {

    public final IjkVideoView videoView;

    public PinchZoomListener(IjkVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (videoView.enableMoveAndScale) {
            // Example: a factor of 1.3 becomes 1 + 0.3/15 = 1.02, while 0.7 becomes 1 + (-0.3)/7 ≈
            // 0.957.
            videoView.mSpan = detector.getScaleFactor() / 1.0f;
            // damp the zoom step, more strongly when zooming in
            if (videoView.mSpan > 1.0f) {
                videoView.mSpan = 1.0f + (videoView.mSpan - 1.0f) / 15.0f;
            } else {
                videoView.mSpan = 1.0f + (videoView.mSpan - 1.0f) / 7.0f;
            }

            // The previous zoom thread is interrupted before its reference is replaced by the new
            // one.
            if (null != videoView.scaleThread) {
                videoView.scaleThread.interrupt();
            }

            videoView.scaleThread = new Thread(videoView.scaleRunnable);
            videoView.scaleThread.start();
        }

        // Returning false makes the detector keep accumulating, so the next factor is measured
        // from the gesture's start rather than the last event.
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (videoView.enableMoveAndScale) {
            return true;
        }

        return false;
    }
}
