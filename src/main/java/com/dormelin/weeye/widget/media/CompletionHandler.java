/*
 * Handles the end of playback for one IjkVideoView: it marks the view's current and target state
 * as 5 and runs IjkVideoView.access$600. It then notifies the view's completion listener and the
 * media callback, in that order.
 */
package com.dormelin.weeye.widget.media;

/**
 * 播放器播放完成监听器
 */
public final class CompletionHandler implements CompletionListener {
    public final IjkVideoView videoView;

    public CompletionHandler(IjkVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onCompletion() {
        videoView.mCurrentState = 5;
        videoView.mTargetState = 5;
        IjkVideoView.access$600(videoView);
        CompletionListener l;
        // Each of the two notifications is skipped when its target is null, so neither one is
        // required.
        if (videoView.mOnCompletionListener != null) {
            l = videoView.mOnCompletionListener;
            IMediaPlayer mp = videoView.mMediaPlayer;
            CompletionHandler compHan = (CompletionHandler)l;
            l.onCompletion();
        }

        if (videoView.mMediaCallback != null) {
            videoView.mMediaCallback.playNext();
        }
    }
}
