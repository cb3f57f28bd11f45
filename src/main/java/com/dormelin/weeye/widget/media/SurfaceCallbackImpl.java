/*
 * Handles render-surface events for an IjkVideoView, ignoring any from a render view other than
 * its current one. Creation stores the holder and binds it to the existing player or opens the
 * video; a size change records the surface size and may start playback.
 */
package com.dormelin.weeye.widget.media;

import android.util.Log;

public final class SurfaceCallbackImpl extends VideoSurfaceCallback {
    public final IjkVideoView view;

    public SurfaceCallbackImpl(IjkVideoView view) {
        super(view);
        this.view = view;
    }

    public final void onSurfaceChanged(RenderViewHost holder, int w, int h) {
        //surface改变
        if (holder.getRenderView() != view.mRenderView) {
            Log.e(view.TAG, "onSurfaceChanged: unmatched render callback\n");
            return;
        }

        //获取当前surface宽高
        view.mSurfaceWidth = w;
        view.mSurfaceHeight = h;
        //判断是否播放
        boolean isValidState = view.mTargetState == 3;
        //判断视频尺寸与surface尺寸是否一致
        boolean hasValidSize = !view.mRenderView.isFixedSize() || (view.mVideoWidth == w && view.mVideoHeight == h);
        // Starts only with a player, target state 3, and a non-fixed render view or one whose size
        // equals the video's; a pending seek is applied first.
        if (view.mMediaPlayer != null && isValidState && hasValidSize) {
            if (view.mSeekWhenPrepared != 0) {
                view.seekTo(view.mSeekWhenPrepared);
            }
            //开始播放
            view.start();
        }
    }

    public final void onSurfaceCreated(RenderViewHost holder) {
        if (holder.getRenderView() != view.mRenderView) {
            Log.e(view.TAG, "onSurfaceCreated: unmatched render callback\n");
            return;
        }

        view.mSurfaceHolder = holder;
        if (view.mMediaPlayer != null) {
            view.bindSurfaceHolder(view.mMediaPlayer, holder);
        } else {
            view.openVideo();
        }
    }
}
