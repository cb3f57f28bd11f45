/*
 * Handles the prepared event for an IjkVideoView: sets state 2, forwards to any other
 * PreparedCallback listener, records the video size and applies a pending seek, then starts
 * playback, waits for the surface callback, or just hides the loading UI, depending on target
 * state 3 and the render view's size.
 */
package com.dormelin.weeye.widget.media;

public final class PreparedCallback implements AuxMarker{
    public final IjkVideoView view;

    public PreparedCallback(IjkVideoView view) {
        this.view = view;
    }

    public final void onPrepared(IMediaPlayer mp) {
        //设置状态为：播放准备就绪
        view.mCurrentState = 2;

        // The != this check keeps the call from recursing into this same instance.
        if (view.mOnPreparedListener instanceof PreparedCallback && view.mOnPreparedListener != this) {
            ((PreparedCallback) view.mOnPreparedListener).onPrepared(view.mMediaPlayer);
        }

        //隐藏开始按钮和加载圈
        view.hideStartBtnAndPageLoading();

        //获取视频宽高
        view.mVideoWidth = mp.getVideoWidth();
        view.mVideoHeight = mp.getVideoHeight();

        int seekToPosition = view.mSeekWhenPrepared;
        //如果有待跳转的播放时间，则从指定时间开始播放视频
        if (seekToPosition != 0) {
            view.seekTo(seekToPosition);
        }

        //校验视频数据的有效性
        if (view.mVideoWidth == 0 || view.mVideoHeight == 0) {
            // 尺寸未知时按目标状态直接开始播放
            if (view.mTargetState == 3) {
                view.start();
            }
            return;
        }

        if (view.mRenderView == null) {
            return;
        }

        //尺寸改变
        view.mRenderView.setVideoSize(view.mVideoWidth, view.mVideoHeight);
        //长宽比
        view.mRenderView.setVideoSampleAspectRatio(view.mVideoSarNum, view.mVideoSarDen);

        //判断surface尺寸与视频尺寸是否一致
        if (view.mRenderView.isFixedSize() && (view.mSurfaceWidth != view.mVideoWidth || view.mSurfaceHeight != view.mVideoHeight)) {
            // 等待surface尺寸变化的回调再开始播放
            return;
        } else if (view.mTargetState == 3) {
            view.start();
            view.hideStartBtnAndPageLoading();
        } else if (!view.isPlaying() && (seekToPosition != 0 || view.getCurrentPosition() > 0)) {
            // Not playing but at a seek target or past 0, so the loading UI is hidden without
            // starting.
            view.hideStartBtnAndPageLoading();
        }
    }
}
