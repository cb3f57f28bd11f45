/*
 * Declares the player that the video view controls. It groups setting the source (a URI with
 * optional headers, a file descriptor or an m3u8 path), preparing and playback control,
 * registering the event listeners, choosing the output surface and audio settings, querying state
 * and video size, and writing MP4 recordings and JPEG snapshots.
 */
package com.dormelin.weeye.widget.media;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.util.Map;

/**
 * 播放器接口(IjkVideoView 通过它控制播放)
 */
public interface IMediaPlayer {

    void init();

    void setDataSource(Context context, Uri uri);

    /**
     * Same as the two-argument form plus a map of request headers; the map is raw, so its key and
     * value types are not checked.
     */
    void setDataSource(Context context, Uri uri, Map headers);

    void setDataSource(FileDescriptor fd);

    void setDataSource_m3u8(String path, String callerId);

    String getDataSource();

    void prepareAsync();

    void start();

    void start_m3u8(String path);

    void start_other(long path);

    void pause();

    void resume();

    void stop();

    void seekTo(long position);

    void release();

    void destroy();

    void setScreenOnWhilePlaying(boolean screenOn);

    void setOnPreparedListener(AuxMarker listener);

    void setOnCompletionListener(CompletionListener listener);

    void setOnBufferingUpdateListener(BufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(PlaybackListener listener);

    void setOnErrorListener(ListenerTag listener);

    void setOnInfoListener(MediaListener listener);

    void setDisplay(SurfaceHolder sh);

    void setSurface(Surface surface);

    void setAudioStreamType(int streamtype);

    void setKeepInBackground(boolean keepInBackground);

    void setWakeMode(Context context, int mode);

    void setLooping(boolean looping);

    boolean isLooping();

    boolean isPlaying();

    /**
     * @return position including the record's start time
     */
    long getCurrentPosition();

    /**
     * @return position counted from the start of the file
     */
    long getCurrentPositionFrom0();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * The video's sample aspect ratio comes as two ints, numerator and denominator.
     */
    int getVideoSarNum();

    int getVideoSarDen();

    void setVolume(float leftVolume, float rightVolume);

    int getAudioSessionId();

    int audioMute(boolean isMute);

    int setSpeed(double speed);

    /**
     * Starting a recording reports its outcome as a boolean; the array form takes several output
     * paths at once.
     */
    boolean recordMp4Start(String path);

    boolean recordMp4Start(String[] paths);

    void recordMp4Stop();

    /**
     * Snapshots follow the recording methods: one path or an array of paths, with a boolean
     * result.
     */
    boolean snapShotJepg(String path);

    boolean snapShotJepg(String[] paths);
}
