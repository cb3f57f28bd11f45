/*
 * Handles a playback error for one IjkVideoView: it logs the error, sets both states to -1 and
 * runs IjkVideoView.access$600. The view's own error listener gets the first chance, and if it
 * returns true the method stops there. Otherwise, while the view is attached to a window, the
 * completion listener is notified and the media callback receives a failure code of -1.
 */
package com.dormelin.weeye.widget.media;

import android.util.Log;

/**
 * 播放错误监听器
 */
public final class ErrorHandler implements ListenerTag {
    public final IjkVideoView videoView;

    public ErrorHandler(IjkVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final boolean onError() {
        Log.d(videoView.TAG, "Error: " + 1 + "," + 0);
        videoView.mCurrentState = -1;
        videoView.mTargetState = -1;
        IjkVideoView.access$600(videoView);
        ListenerTag l;
        if (videoView.mOnErrorListener != null) {
            l = videoView.mOnErrorListener;
            IMediaPlayer mp = videoView.mMediaPlayer;
            ErrorHandler errHan = (ErrorHandler) l;
            if (l.onError()) {
                return true;
            }
        }

        if (videoView.getWindowToken() != null) {
            videoView.mAppContext.getResources();

            if (videoView.mOnCompletionListener != null) {
                CompletionListener completionListener = videoView.mOnCompletionListener;
                IMediaPlayer mp = videoView.mMediaPlayer;
                ((CompletionHandler) completionListener).onCompletion();
            }

            videoView.mMediaCallback.mediaPlayFailedCallback(-1);
        }

        // Returns true on every path.
        return true;
    }
}
