/*
 * Wraps an array of IjkVideoView players for cloud playback, but every player call goes only to
 * the view at index 0, which receives the whole array through setVideoViews. Callers build it with
 * the views and a media callback, then call play, which attaches the callback, start time and
 * source and then starts playback. While playing, they use the pause, mute, seek, speed, record,
 * screenshot and decryption-key methods. onStop either moves playback to the background or tears
 * it down, and release drops the context, callback and views.
 */
package com.fenrofen.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.fenrofen.sdk.utils.Logger;
import com.dormelin.weeye.widget.media.IjkVideoView;

import java.io.File;
import java.util.Set;

public class CloudMultiPlayerController {
    private boolean mBackPressed = false;
    private Context mContext;
    private IjkVideoView.MediaCallback mCallback;
    private String mVideoPath;
    private Uri mVideoUri;
    private IjkVideoView[] mVideoViews;

    /**
     * The array's runtime type must be IjkVideoView[] and it must have at least one element. A
     * plain View[] that holds IjkVideoViews still fails the cast with ClassCastException.
     */
    public CloudMultiPlayerController(Context context, View[] videoViews, IjkVideoView.MediaCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        IjkVideoView[] ijkVideoViews = (IjkVideoView[]) videoViews;
        this.mVideoViews = ijkVideoViews;
        ijkVideoViews[0].setVideoViews(ijkVideoViews);
    }

    private void isExist(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Passes the key to view 0 and returns that view's int result unchanged.
     */
    public int changeDecKeyAndReplay(String decKey) {
        return this.mVideoViews[0].changeDecKeyAndReplay(decKey);
    }

    @NonNull
    public String getStreamInfo() {
        return this.mVideoViews[0].getStreamInfo();
    }

    public IjkVideoView getVideoView() {
        return this.mVideoViews[0];
    }

    /**
     * true resumes and false pauses, after the same flag is recorded with setPasue. Nothing
     * happens when view 0 or its media player is null.
     */
    public void onPauseClick(boolean b) {
        IjkVideoView[] ijkVideoViews = this.mVideoViews;
        if (ijkVideoViews[0] != null && ijkVideoViews[0].getMediaPlayer() != null) {
            this.mVideoViews[0].setPasue(b);
            if (b) {
                this.mVideoViews[0].getMediaPlayer().resume();
            } else {
                this.mVideoViews[0].getMediaPlayer().pause();
            }
        }
    }

    /**
     * Returns true as soon as recordMp4Start has been called, without waiting for any result.
     * Returns false when view 0 has no media player yet.
     */
    public boolean onRecordClick(String filePath) {
        if (this.mVideoViews[0].getMediaPlayer() != null) {
            this.mVideoViews[0].getMediaPlayer().recordMp4Start(filePath);
            return true;
        }
        return false;
    }

    public void onScreenshotClick(String filePath) {
        IjkVideoView[] ijkVideoViews = this.mVideoViews;
        // A screenshot is taken only while the media player reports isPlaying. Otherwise the call
        // does nothing and reports nothing.
        if (ijkVideoViews[0] != null && ijkVideoViews[0].getMediaPlayer() != null && this.mVideoViews[0].getMediaPlayer().isPlaying()) {
            this.mVideoViews[0].getMediaPlayer().snapShotJepg(filePath);
        }
    }

    public void onStop() {
        IjkVideoView ijkVideoView = this.mVideoViews[0];
        if (ijkVideoView != null) {
            // With mBackPressed false and background play enabled on the view, playback moves to
            // the background and nothing is released.
            if (!this.mBackPressed && ijkVideoView.isBackgroundPlayEnabled()) {
                Logger.i("CloudMultiPlayerController", "cameraPlayer-停止云回放--enterBackground");
                this.mVideoViews[0].enterBackground();
                return;
            }
            Logger.i("CloudMultiPlayerController", "cameraPlayer-停止云回放--释放资源");
            // In the other case the full teardown runs in this order: stop playback,
            // release(true), then stop background play.
            this.mVideoViews[0].stopPlayback();
            this.mVideoViews[0].release(true);
            this.mVideoViews[0].stopBackgroundPlay();
        }
    }

    public boolean onStopRecordClick() {
        IjkVideoView[] ijkVideoViews = this.mVideoViews;
        if (ijkVideoViews[0] != null && ijkVideoViews[0].getMediaPlayer() != null) {
            this.mVideoViews[0].getMediaPlayer().recordMp4Stop();
            return true;
        }
        return false;
    }

    public void onVoiceClick(boolean b) {
        IjkVideoView[] ijkVideoViews = this.mVideoViews;
        if (ijkVideoViews[0] != null) {
            ijkVideoViews[0].audioMute(b);
            if (this.mVideoViews[0].getMediaPlayer() != null) {
                this.mVideoViews[0].getMediaPlayer().audioMute(b);
            }
        }
    }

    /**
     * The callback and start time are applied before the source is checked. A null path falls back
     * to mVideoUri. If that is also null, mContext is cast to Activity and finished, so the
     * context must be an Activity then, and playback never starts.
     */
    public void play(String path, String startTime) {
        this.mVideoPath = path;
        this.mVideoViews[0].setMediaCallback(this.mCallback);
        this.mVideoViews[0].setStartTime(startTime);
        String videoPath = this.mVideoPath;
        if (videoPath != null) {
            this.mVideoViews[0].setVideoPath(videoPath);
        } else {
            Uri uri = this.mVideoUri;
            if (uri != null) {
                this.mVideoViews[0].setVideoURI(uri);
            } else {
                ((Activity) this.mContext).finish();
                return;
            }
        }
        // Sets the same flag value that onPauseClick uses for resume, so the view starts in the
        // playing state.
        this.mVideoViews[0].setPasue(true);
        this.mVideoViews[0].start();
    }

    /**
     * Afterwards every method that reads mVideoViews throws NullPointerException until
     * setVideoViews is called again. The views themselves are not stopped here.
     */
    public void release() {
        this.mContext = null;
        this.mCallback = null;
        this.mVideoViews = null;
    }

    public void seekTo(int i) {
        this.mVideoViews[0].seekTo(i);
    }

    public void setDecKey(Set<String> set) {
        this.mVideoViews[0].setDecKey(set);
    }

    public void setExtraParams(SparseArray<Object> sparseArray) {
        this.mVideoViews[0].setExtraParams(sparseArray);
    }

    /**
     * Returns 0 without calling anything when view 0 is null. Otherwise it returns the view's own
     * result.
     */
    public int setPlayNextOnError(boolean b) {
        IjkVideoView[] ijkVideoViews = this.mVideoViews;
        if (ijkVideoViews[0] != null) {
            return ijkVideoViews[0].setPlayNextOnError(b);
        }
        return 0;
    }

    public void setPlayOther(boolean b) {
        this.mVideoViews[0].setPlayOther(b);
    }

    public int setSpeed(double d) {
        return this.mVideoViews[0].setSpeed(d);
    }

    /**
     * The same cast and linking rules as the constructor apply. The new array replaces the views
     * that every later call targets.
     */
    public void setVideoViews(View[] videoViews) {
        IjkVideoView[] ijkVideoViews = (IjkVideoView[]) videoViews;
        this.mVideoViews = ijkVideoViews;
        ijkVideoViews[0].setVideoViews(ijkVideoViews);
    }

    /**
     * The array overload of onRecordClick. It returns the same true and false results as the
     * single-path version.
     */
    public boolean onRecordClick(String[] strArr) {
        if (this.mVideoViews[0].getMediaPlayer() != null) {
            this.mVideoViews[0].getMediaPlayer().recordMp4Start(strArr);
            return true;
        }
        return false;
    }

    public void onScreenshotClick(String[] strArr) {
        IjkVideoView[] ijkVideoViews = this.mVideoViews;
        if (ijkVideoViews[0] != null && ijkVideoViews[0].getMediaPlayer() != null && this.mVideoViews[0].getMediaPlayer().isPlaying()) {
            this.mVideoViews[0].getMediaPlayer().snapShotJepg(strArr);
        }
    }
}
