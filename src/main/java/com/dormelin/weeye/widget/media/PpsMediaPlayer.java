/*
 * Wraps the native ffplayer engine behind IMediaPlayer and receives its PPSPlayCallback events.
 * init must run first: it creates the main-thread Handler and the engine, and registers this
 * object as the engine's callback. Sources are stored as strings and handed to the engine by
 * start_m3u8 or start_other. Status and size events are reposted to the main looper as Runnable
 * tasks, position updates go straight to the media callback, and snapshots are delegated to the GL
 * views.
 */
package com.dormelin.weeye.widget.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.fenrofen.ffplayer.callback.PPSPlayCallback;
import com.fenrofen.ffplayer.ffplayer;
import com.dormelin.ppsplayer.PPSGLSurfaceView;

import java.io.FileDescriptor;
import java.util.Map;

/**
 * 封装ffplayer
 */
public final class PpsMediaPlayer implements IMediaPlayer, PPSPlayCallback {

    /**
     * The native engine stays null until init runs, so every method that delegates to it needs
     * init to have been called first.
     */
    public ffplayer player;
    /**
     * Holds the last source that was set as a string, or null when a null Uri was given.
     * start_m3u8 and start_other pass it to the engine as their first argument.
     */
    public String dataSource;

    public static final int DEFAULT_FLAG = 0;

    public PpsMediaPlayer() {
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        this.dataSource = uri == null ? null : uri.toString();
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map headers) {
        this.dataSource = uri == null ? null : uri.toString();
    }

    @Override
    public final void init() {
        // The handler is bound to the main looper, so tasks posted through it run on the UI thread
        // whichever thread posts them.
        this.mainHandler = new Handler(Looper.getMainLooper());
        player = new ffplayer();
        player.init(null);
        player.setCallback(this);
    }

    public Handler mainHandler;

    @Override
    public final void setDataSource_m3u8(String path, String callerId) {
        this.dataSource = path;
    }

    @Override
    public final void prepareAsync() {
        // Preparation is handed to a PreparePlaybackTask on the main handler, so prepareAsync
        // returns without doing the work itself.
        mainHandler.postDelayed(new PreparePlaybackTask(this), 0L);
    }

    @Override
    public void start() {
    }

    @Override
    public final void start_m3u8(String path) {
        // Hands the stored data source and the given path to the engine's start2; start_other does
        // the same with start3 and a numeric argument.
        player.start2(this.dataSource, path);
    }

    @Override
    public final void start_other(long path) {
        player.start3(this.dataSource, path);
    }

    @Override
    public void pause() {
        Log.e("ll5ξ€BO", "pause ");
        Log.e("ll5ξ€BO", "pause impl");
        player.pause();
    }

    @Override
    public final void resume() {
        Log.e("ll5ξ€BO", "resume ");
        Log.e("ll5ξ€BO", "resume impl");
        player.resume();
    }

    @Override
    public void stop() {
        player.stop();
    }


    @Override
    public final void seekTo(long position) {
        player.seek(position);
    }

    @Override
    public void release() {
        player.destroy();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        Log.e("ll5ξ€BO", "setScreenOnWhilePlaying: no impl!");
    }

    @Override
    public void setOnPreparedListener(AuxMarker listener) {
        this.preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(BufferingUpdateListener listener) {
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    @Override
    public void setOnVideoSizeChangedListener(PlaybackListener listener) {
        this.videoSizeListener = listener;
    }

    @Override
    public void setOnErrorListener(ListenerTag listener) {
    }

    @Override
    public void setOnInfoListener(MediaListener listener) {
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setDataSource(FileDescriptor fd) {
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void setLooping(boolean looping) {
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return player.getPlayPositionWithStartTime();
    }

    @Override
    public long getCurrentPositionFrom0() {
        return player.getPlayPositionFrom0();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        // Always returns 0, because the video size reaches the view through onVideoSizeChanged
        // instead.
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public final void onPlayCallback(int what, int code) {
        Log.e("wwk", "type = " + what + " code = " + code);
        // Events are dropped while no media callback is set, for example after destroy().
        if (this.mediaCallback != null) {
            // When what is 0, a code of 0 posts a PlayingRunnable and any other code, e.g. 3, goes
            // to a PlayFailedRunnable. A what of 1 posts a DeferredTask, a what of 2 hands code to
            // a PlaybackInfoTask, and any other value is dropped.
            if (what == 0) {
                if (code == 0) {
                    mainHandler.post(new PlayingRunnable(this));
                } else {
                    mainHandler.post(new PlayFailedRunnable(this, code));
                }
            } else if (what == 1) {
                mainHandler.post(new DeferredTask(this));
            } else if (what == 2) {
                mainHandler.post(new PlaybackInfoTask(this, code));
            }
        }
    }

    /**
     * Receives playback, progress and snapshot events; setting it to null silences them, and
     * destroy() does exactly that.
     */
    public IjkVideoView.MediaCallback mediaCallback;

    @Override
    public final void onPlayPositionCallback(long position) {
        IjkVideoView.MediaCallback callback = this.mediaCallback;
        if (callback == null) {
            return;
        } else {
            callback.upDateProgress(position);
        }
    }

    @Override
    public final int audioMute(boolean isMute) {
        return player.audioMute(isMute);
    }

    @Override
    public void cmdCallback() {
    }

    @Override
    public final int setSpeed(double speed) {
        return player.setSpeed(speed);
    }

    @Override
    public final void onVideoSizeChanged(int width, int height) {
        // Posts only when a size listener exists; VideoSizeRunnable then applies the size on the
        // main thread.
        if (this.videoSizeListener != null) {
            mainHandler.post(new VideoSizeRunnable(this, width, height));
        }
    }

    /**
     * Path of the last single recording, set to an empty string if the engine refused to start.
     */
    public String recordPath;

    @Override
    public final boolean recordMp4Start(String path) {
        boolean isSuccess = player.startRecord(path);
        if (isSuccess) {
            this.recordPath = path;
        } else {
            this.recordPath = "";
        }
        return isSuccess;
    }

    @Override
    public final void recordMp4Stop() {
        player.stopRecord();
    }

    /**
     * Paths of the last multi-output recording, set to null if the engine refused to start it.
     */
    public String[] multiRecordPaths;

    @Override
    public final boolean recordMp4Start(String[] paths) {
        boolean isSuccess = player.startMultiRecord(paths);
        if (isSuccess) {
            this.multiRecordPaths = paths;
        } else {
            this.multiRecordPaths = null;
        }

        return isSuccess;
    }

    @Override
    public final boolean snapShotJepg(String path) {
        // Uses only the first surface view, and the result arrives later through SnapshotCallback.
        PPSGLSurfaceView surfaceView = this.surfaceViews[0];
        if (surfaceView != null) {
            surfaceView.takephoto(path, new SnapshotCallback(this, path));
        } else if (this.mediaCallback != null) {
            Log.e("ll5ξ€BO", "PPFailureError: snapshot error! surfaceView null");
        }

        // Returns true whether or not a snapshot was requested, so the outcome must be read from
        // the callback.
        return true;
    }

    public PPSGLSurfaceView[] surfaceViews;

    @Override
    public final boolean snapShotJepg(String[] paths) {
        // Path i is taken by surface view i, so surfaceViews needs at least paths.length entries;
        // e.g. two paths use surfaceViews[0] and surfaceViews[1].
        if (this.surfaceViews != null && paths.length > 0) {
            for (int i = 0; i < paths.length; i++) {
                surfaceViews[i].takephoto(paths[i], new ScreenshotListener(this, i, paths));
            }
        } else if (this.mediaCallback != null) {
            Log.e("ll5ξ€BO", "PPFailureError: snapshot error! surfaceView null");
        }
        return true;
    }

    @Override
    public final void destroy() {
        // Only detaches the callback, so this method neither stops nor releases the engine.
        mediaCallback = null;
    }

    public CompletionListener completionListener;
    public AuxMarker preparedListener;
    /**
     * VideoSizeRunnable casts this listener to VideoViewRef, so any listener set here must be one.
     */
    public PlaybackListener videoSizeListener;
}
