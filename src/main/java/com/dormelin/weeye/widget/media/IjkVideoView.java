/*
 * Plays one cloud recording inside a FrameLayout: the view owns a render view, and openVideo
 * creates a PpsMediaPlayer once there is a URI and either a surface holder or a GL render view,
 * which needs no holder. Each new player gets this view's fixed listener objects, the media
 * callback and the surfaces of every linked view, and then prepares asynchronously. start picks
 * start_other or start_m3u8 and schedules a progress task on a main-thread handler. Stop, release
 * and detach remove that task again. mCurrentState follows the player and mTargetState the
 * caller's last request, while touches go to a pinch detector and a gesture detector.
 */
package com.dormelin.weeye.widget.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.dormelin.ppsplayer.PPSGLSurfaceView;

import java.util.HashSet;
import java.util.Set;

/**
 * 云回放视频视图: 持有一个播放器(PpsMediaPlayer)和一个渲染视图(PlayerGlSurfaceView),
 * 支持双指缩放和拖动.
 * <p>
 * States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed.
 */
public class IjkVideoView extends FrameLayout {

    public String TAG = "IjkVideoView";

    /**
     * isInPlaybackState counts ERROR, IDLE and PREPARING as not ready. PREPARED, PLAYING, PAUSED
     * and PLAYBACK_COMPLETED let start, pause, seekTo and the position getters reach the player.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Interval of the progress reports while playing.
     */
    private static final long PROGRESS_INTERVAL_MS = 800;

    /**
     * 播放过程回调, 在主线程调用
     */
    public interface MediaCallback {

        void mediaPlayingCallback();

        void mediaPlayFailedCallback(int errorCode);

        void mediaPlayInfoCallback(int code);

        void playNext();

        void upDateProgress(long position);

        void screenshotSuccess(String path);

        void screenshotSuccess(int index, String path);
    }

    /**
     * The application context, not the one passed in, is kept, and openVideo hands it to every
     * player's setDataSource.
     */
    public Context mAppContext;
    public Uri mUri;
    /**
     * start and pause write mTargetState even when the player is not ready. release(false) keeps
     * it across a replay, while release(true) and stopPlayback reset it to IDLE.
     */
    public int mCurrentState = STATE_IDLE;
    public int mTargetState = STATE_IDLE;

    public RenderView mRenderView;
    public RenderViewHost mSurfaceHolder;
    public IMediaPlayer mMediaPlayer;
    public int mSurfaceWidth;
    public int mSurfaceHeight;
    public int mVideoWidth;
    public int mVideoHeight;
    public int mVideoSarNum;
    public int mVideoSarDen;
    /**
     * seekTo stores the position here while the player is not ready, and clears it to 0 once the
     * player takes a seek directly. setVideoURI resets it for each new video.
     */
    public int mSeekWhenPrepared;

    public CompletionListener mOnCompletionListener;
    public AuxMarker mOnPreparedListener;
    public ListenerTag mOnErrorListener;
    public MediaCallback mMediaCallback;

    public boolean enableMoveAndScale;
    /**
     * disableMoveAndScale sets this back to 1.0f, so turning move and scale off also drops any
     * zoom.
     */
    public float cloudScale = 1.0f;
    public float mSpan = 1.0f;
    public Thread scaleThread;
    public final Runnable scaleRunnable = new ZoomRunnable(this);
    public View.OnClickListener doubleClick;

    /**
     * updateThread is posted on this main-looper handler. Each path that ends playback removes it,
     * so no progress report is pending after the player is gone.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable updateThread = new ProgressUpdateTask(this);
    /**
     * true: the player starts at {@link #startTime} (start_other); false: it plays the path (start_m3u8).
     */
    public boolean playOther;

    /**
     * These listener objects are created once per view and attached to every player openVideo
     * builds. surfaceCallback is added to the current render view and removed when that view is
     * replaced.
     */
    private final SurfaceCallback surfaceCallback = new SurfaceCallbackImpl(this);
    private final PreparedCallback preparedCallback = new PreparedCallback(this);
    private final CompletionHandler completionHandler = new CompletionHandler(this);
    private final ErrorHandler errorHandler = new ErrorHandler(this);
    private final VideoViewRef videoSizeListener = new VideoViewRef(this);

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    /**
     * When null, collectSurfaceViews treats this view as the only channel.
     */
    private IjkVideoView[] videoViews;
    private String startTime;
    private boolean paused;
    private boolean playNextOnError;
    private boolean loading;
    /**
     * A set, so adding the same key twice keeps one entry. setDecKey replaces the whole set, and
     * changeDecKeyAndReplay adds to it.
     */
    private final Set<String> decKeys = new HashSet<>();
    private SparseArray<Object> extraParams;

    public IjkVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    /**
     * Under isInEditMode no GL render view is created, so a layout editor shows an empty frame.
     */
    private void initVideoView(Context context) {
        mAppContext = context.getApplicationContext();
        gestureDetector = new GestureDetector(context, new VideoGestureListener(this));
        scaleGestureDetector = new ScaleGestureDetector(context, new PinchZoomListener(this));
        mVideoWidth = 0;
        mVideoHeight = 0;
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        if (!isInEditMode()) {
            setRenderView(new PlayerGlSurfaceView(context));
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * The old render view is detached first: the player loses its display, surfaceCallback is
     * removed, and mRenderView is cleared before removeView. The new view gets the known video
     * size and sample aspect ratio only when both parts are positive. The callback is added last,
     * because a render view may report an existing surface at once, as SurfaceRenderView does.
     */
    public void setRenderView(RenderView renderView) {
        if (mRenderView != null) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
            View old = mRenderView.getView();
            mRenderView.removeRenderCallback(surfaceCallback);
            mRenderView = null;
            removeView(old);
        }
        if (renderView == null) {
            return;
        }
        mRenderView = renderView;
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            renderView.setVideoSize(mVideoWidth, mVideoHeight);
        }
        if (mVideoSarNum > 0 && mVideoSarDen > 0) {
            renderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
        }
        View view = mRenderView.getView();
        view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(view);
        mRenderView.addRenderCallback(surfaceCallback);
    }

    /**
     * The player draws into the render views of all these views (multi-channel playback); this
     * view is the first of them.
     */
    public void setVideoViews(IjkVideoView[] videoViews) {
        this.videoViews = videoViews;
    }

    /**
     * The result has one slot per view, in the same order. A slot stays null for a null view or
     * for a render view that is not a PPSGLSurfaceView. For example, [this, null] gives [this
     * view's surface, null].
     */
    PPSGLSurfaceView[] collectSurfaceViews() {
        IjkVideoView[] views = videoViews != null ? videoViews : new IjkVideoView[]{this};
        PPSGLSurfaceView[] surfaces = new PPSGLSurfaceView[views.length];
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null && views[i].mRenderView instanceof PPSGLSurfaceView) {
                surfaces[i] = (PPSGLSurfaceView) views[i].mRenderView;
            }
        }
        return surfaces;
    }

    /**
     * openVideo copies mMediaCallback only when it builds a player, so a player that already
     * exists gets the new callback here.
     */
    public void setMediaCallback(MediaCallback mediaCallback) {
        this.mMediaCallback = mediaCallback;
        if (mMediaPlayer instanceof PpsMediaPlayer) {
            ((PpsMediaPlayer) mMediaPlayer).mediaCallback = mediaCallback;
        }
    }

    public void setOnCompletionListener(CompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(ListenerTag listener) {
        mOnErrorListener = listener;
    }

    public void setOnPreparedListener(AuxMarker listener) {
        mOnPreparedListener = listener;
    }

    public void setDoubleClick(View.OnClickListener doubleClick) {
        this.doubleClick = doubleClick;
    }

    /**
     * @param startTime start of the record to play, in ms, as text
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setPlayOther(boolean playOther) {
        this.playOther = playOther;
    }

    /**
     * The keys are copied into this view's own set, and null just empties it.
     */
    public void setDecKey(Set<String> keys) {
        decKeys.clear();
        if (keys != null) {
            decKeys.addAll(keys);
        }
    }

    public Set<String> getDecKeys() {
        return decKeys;
    }

    public void setExtraParams(SparseArray<Object> extraParams) {
        this.extraParams = extraParams;
    }

    public SparseArray<Object> getExtraParams() {
        return extraParams;
    }

    /**
     * A null or empty path becomes a null URI, which makes openVideo return before it creates a
     * player.
     */
    public void setVideoPath(String path) {
        setVideoURI(TextUtils.isEmpty(path) ? null : Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Adds the key and plays the current video again from the start.
     *
     * @return 0 when the replay started, -1 without a video
     */
    public int changeDecKeyAndReplay(String key) {
        // The key is kept even when there is no video, so it applies to the next openVideo.
        if (!TextUtils.isEmpty(key)) {
            decKeys.add(key);
        }
        if (mUri == null) {
            return -1;
        }
        release(false);
        openVideo();
        return 0;
    }

    public String getStreamInfo() {
        return "state=" + mCurrentState + ",video=" + mVideoWidth + "x" + mVideoHeight
                + ",surface=" + mSurfaceWidth + "x" + mSurfaceHeight + ",scale=" + cloudScale;
    }

    /**
     * Creates the player once both the video and the surface are there; the GL render view
     * takes the frames from the player directly, so it needs no surface holder.
     */
    public void openVideo() {
        // Both a URI and a target to draw on are required. Without a holder, only a
        // PPSGLSurfaceView render view qualifies.
        if (mUri == null || (mSurfaceHolder == null && !(mRenderView instanceof PPSGLSurfaceView))) {
            return;
        }
        // The previous player is destroyed before the new one is built, and release(false) leaves
        // mTargetState unchanged.
        release(false);
        PpsMediaPlayer player = new PpsMediaPlayer();
        player.init();
        player.mediaCallback = mMediaCallback;
        // The surface list is taken now, so a later setVideoViews call does not reach this player.
        player.surfaceViews = collectSurfaceViews();
        player.setOnPreparedListener(preparedCallback);
        player.setOnVideoSizeChangedListener(videoSizeListener);
        player.setOnCompletionListener(completionHandler);
        player.setOnErrorListener(errorHandler);
        player.setDataSource(mAppContext, mUri);
        mMediaPlayer = player;
        // With a null holder, which is the GL render view case, the player's display is set to
        // null.
        bindSurfaceHolder(player, mSurfaceHolder);
        player.setScreenOnWhilePlaying(true);
        // loading stays true until hideStartBtnAndPageLoading clears it.
        loading = true;
        player.prepareAsync();
        mCurrentState = STATE_PREPARING;
    }

    public void bindSurfaceHolder(IMediaPlayer mp, RenderViewHost holder) {
        if (mp == null) {
            return;
        }
        if (holder == null) {
            mp.setDisplay(null);
            return;
        }
        holder.bindToPlayer(mp);
    }

    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Ready means a player exists and mCurrentState is PREPARED, PLAYING, PAUSED or
     * PLAYBACK_COMPLETED.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    /**
     * start does nothing to the player while it is not ready or while setPasue(true) holds it. The
     * pending progress task is removed before posting, so repeated calls leave one task, first due
     * after 800 ms. The target state becomes PLAYING either way.
     */
    public void start() {
        if (isInPlaybackState() && !paused) {
            if (playOther) {
                mMediaPlayer.start_other(parseStartTime());
            } else {
                mMediaPlayer.start_m3u8(mUri == null ? null : mUri.toString());
            }
            mCurrentState = STATE_PLAYING;
            handler.removeCallbacks(updateThread);
            handler.postDelayed(updateThread, PROGRESS_INTERVAL_MS);
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * The text is trimmed before parsing: " 120000 " gives 120000. Empty or unparsable text such
     * as "abc" gives 0.
     */
    private long parseStartTime() {
        try {
            return TextUtils.isEmpty(startTime) ? 0L : Long.parseLong(startTime.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * pause reaches the player only when it is ready and reports isPlaying, but it always records
     * PAUSED as the target.
     */
    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * Pauses (true) or resumes (false) the player; while paused, start() does not restart it.
     */
    public void setPasue(boolean pause) {
        // The flag is set even without a player. With a player, pause or resume is called whatever
        // its state. Resuming only turns PAUSED into PLAYING, so a PREPARING view stays PREPARING.
        paused = pause;
        if (mMediaPlayer == null) {
            return;
        }
        if (pause) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        } else {
            mMediaPlayer.resume();
            if (mCurrentState == STATE_PAUSED) {
                mCurrentState = STATE_PLAYING;
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Before the player is ready, the position waits in mSeekWhenPrepared.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * The position is 0 and the duration -1 while the player is not ready.
     */
    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    public int audioMute(boolean mute) {
        return mMediaPlayer == null ? -1 : mMediaPlayer.audioMute(mute);
    }

    /**
     * @return 0 when the player took the speed, -1 without a player
     */
    public int setSpeed(double speed) {
        return mMediaPlayer == null ? -1 : mMediaPlayer.setSpeed(speed);
    }

    /**
     * @return the previous setting: 1 on, 0 off
     */
    public int setPlayNextOnError(boolean playNext) {
        // Example: switching from off to on returns 0, and calling again with true returns 1.
        int old = playNextOnError ? 1 : 0;
        playNextOnError = playNext;
        return old;
    }

    public boolean isPlayNextOnError() {
        return playNextOnError;
    }

    /**
     * Hides the loading state: the video has started or is ready.
     */
    public void hideStartBtnAndPageLoading() {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public void enableMoveAndScale() {
        enableMoveAndScale = true;
    }

    public void disableMoveAndScale() {
        enableMoveAndScale = false;
        cloudScale = 1.0f;
    }

    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    public void enterBackground() {
        pause();
    }

    public void stopBackgroundPlay() {
        handler.removeCallbacks(updateThread);
    }

    /**
     * Unlike release, stopPlayback calls stop before release and always resets both states. Either
     * way, the progress task is removed even when there is no player.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
        handler.removeCallbacks(updateThread);
    }

    /**
     * The player's destroy runs before its release.
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.destroy();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
        handler.removeCallbacks(updateThread);
    }

    /**
     * The surface went away: the player loses its display but keeps its state.
     */
    public void releaseWithoutStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    /**
     * Stops the progress reports after completion or an error.
     */
    static void access$600(IjkVideoView view) {
        // Only the pending progress task is removed, and the player is not touched.
        view.handler.removeCallbacks(view.updateThread);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first. Since gestureDetector.onTouchEvent is called
        // before the || test, it also sees every event, and neither loses part of a gesture. super
        // runs only when neither handled the event.
        boolean handled = scaleGestureDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the progress reports, but the player is not released.
        handler.removeCallbacks(updateThread);
    }
}
