/*
 * Cloud record player: writeDataBytes pushes recorded data in, and playByVideoRaw starts decoding
 * it, handing video frames to a VideoRawReceiver and PCM audio to an AudioReceiver; as shown it
 * returns -1, the code its own doc gives for a missing native decoder. Listeners for playback
 * state, played time and errors are only stored by their setters. init, pause, resume, stop and
 * uninit take no action in this body.
 */
package com.velravik.video.jni;

import com.velravik.sdk.cloud.callback.OnCloudRecordPlaybackStateListener;
import com.velravik.sdk.cloud.callback.OnCloudRecordPlayedTimeCallback;
import com.velravik.sdk.device.bean.AvData;
import com.velravik.video.jni.CloudPlayback;

public class CloudPlayback {
    private OnCloudRecordPlaybackStateListener onCloudRecordPlaybackStateListener;
    private OnCloudRecordPlayedTimeCallback onCloudRecordPlayedTimeCallback;
    private ErrorListener onErrorListener;
    /**
     * A separate field from onCloudRecordPlaybackStateListener, so setting one state listener does
     * not replace the other.
     */
    private OnCloudRecordPlaybackStateListener onPlaybackStateListener;
    public void init(Object obj) {
    }
    public void pause() {
    }
    /** Starts decoding the data written by writeDataBytes; 0 when started, -1 without a native decoder. */
    public int playByVideoRaw(boolean bValue, VideoRawReceiver videoRawReceiver, AudioReceiver audioReceiver) {
        return -1;
    }
    public void resume() {
    }
    public void setOnCloudRecordPlaybackStateListener(OnCloudRecordPlaybackStateListener onCloudRecordPlaybackStateListener) {
        this.onCloudRecordPlaybackStateListener = onCloudRecordPlaybackStateListener;
    }
    public void setOnCloudRecordPlayedTimeCallback(OnCloudRecordPlayedTimeCallback onCloudRecordPlayedTimeCallback) {
        this.onCloudRecordPlayedTimeCallback = onCloudRecordPlayedTimeCallback;
    }
    public void setOnErrorListener(ErrorListener errorListener) {
        this.onErrorListener = errorListener;
    }
    /**
     * Stores into onPlaybackStateListener, not the field set by
     * setOnCloudRecordPlaybackStateListener.
     */
    public void setOnPlaybackStateListener(OnCloudRecordPlaybackStateListener onCloudRecordPlaybackStateListener) {
        this.onPlaybackStateListener = onCloudRecordPlaybackStateListener;
    }
    public void stop() {
    }
    public void uninit() {
    }
    public boolean writeDataBytes(String str, int iValue, int iValue2, byte[] bytes, int iValue4, boolean bValue, boolean bValue6) {
        return false;
    }
    public interface AudioReceiver {
        void onReceiveAudio(byte[] pcmData);
    }
    public interface VideoRawReceiver {
        /**
         * One decoded frame: size, time stamp, whether it is an I-frame, and its YUV bytes.
         */
        void onReceive(int width, int height, long timeStamp, boolean isIFrame, byte[] yuvData);
    }
    /**
     * Plain holder for one recorded frame; every field is public and mutable, with no checks.
     */
    public static class RecordFrameData {
        public int channel;
        public byte[] data;
        public int format;
        public boolean isKeyFrame;
        public long timeStamp;
    }
    /**
     * A class rather than an interface: subclass and override onError, which by default does
     * nothing and receives the failing playback.
     */
    public static class ErrorListener {
        public void onError(CloudPlayback playback) {
        }
    }
}
