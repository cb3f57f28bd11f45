package com.fenrofen.sdk.callback;

/**
 * Events of a cloud recording player (m3u8 playback): play state, progress in milliseconds from
 * the start of the day, the end of a clip, and the results of screenshot and recording.
 */
public interface ICloudPlayerCallback {
    void upDateProgress(long position);

    void mediaPauseCallback();

    void mediaPlayFailedCallback();

    void mediaPlayingCallback();

    void playNext();

    void screenshotSuccess(String path);

    void stopRecordVideo();

    void showStopRecordVideoView(String path);
}
