/*
 * Declares what a video player presenter offers on top of IBasePresenter: live play and its stop,
 * and playback of cloud records, SD records, multi-channel devices, files and URIs. It also covers
 * seeking and position queries, stream switching, local recording with a result callback, fisheye
 * camera type, display region, scene and zoom, audio and mute control, and snapshots to a set
 * path. Only the method contracts are fixed here, and call order and threading belong to each
 * implementation.
 */
package com.zenlavex.homemate.device.velravik;

import com.velravik.base.IBasePresenter;
import com.velravik.player.content.RecordCallback;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.MultiChannelDevice;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.player.window.ScreenType;
import com.galvotra.fisheye.render.FishEyeRender;

public interface PlayerPresenter extends IBasePresenter {
    void setScreenLayout(int orientation, float aspectRatio, ScreenType screenType);

    void setMute(boolean mute);

    void setSoundEnabled(boolean enable);

    void startLivePlay();

    void resume();

    void pause();

    void setProgress(int msec);

    void seekTo(int msec);

    int getDuration();

    int getCurrentPosition();

    void switchStreamType();

    void releaseScreen();

    void startRecording();

    void stopRecording();

    void setRecordCallback(RecordCallback callback);

    void setCameraType(FishEyeRender.CameraType type);

    /**
     * The region arrives as a bare int array whose layout each implementation defines.
     */
    void applyDisplayRegion(int[] info);

    void setDisplayScene(FishEyeRender.DisplayScene scene);

    void setZoom(int zoomType, float scale);

    void setAudioEnabled(boolean enable);

    void setSnapshotPath(String path);

    void capture();

    void loadDeviceInfo();

    void playCloudRecord(CloudRecordDevice device);

    void playMultiChannel(MultiChannelDevice device);

    void playSdRecord(SdRecordDevice device);

    void playUri(String uri);

    void playRecordFile(String path);

    void startPlayback();

    void stopPlayback();

    void playFile(String path);

    void clearSurface();

    void reconnect();

    void stopLivePlay();

    void release();

    void refreshDisplay();

    void prepare();

    void hideControls();

    void startAudio();

    void enableAudio();

    void setRecordingEnabled(boolean enable);

    void toggleFullScreen();

    /** The cloud record to play (set before prepare and start). */
    void setCloudRecordDevice(CloudRecordDevice device);

    /** The device whose video is played. */
    void setDeviceId(String deviceId);

    /** Starts the video. */
    void start();

    /** Stops the video. */
    void stop();

    void openAudio();

    void closeAudio();

    /** Starts recording when none runs, else ends it. */
    void toggleRecord();
}
