// Stand-in for Sinowave DDP audio (com.sinowave.ddp, not served): keeps the audio session state
// (track/record running, mute) and the receive queue; the echo-cancelling native engine is not part
// of this build, so nothing is played or recorded.
package com.sinowave.ddp;

import android.content.Context;

public class AudioControlManager {
    private static final AudioControlManager INSTANCE = new AudioControlManager();
    private final SyncQueue<short[]> queue = new SyncQueue<>();
    private Object recordCallback;
    private boolean apmOpen;
    private boolean mute;
    private boolean trackRunning;
    private boolean recordRunning;
    private int trackSampleRate;
    private int recordSampleRate;

    public static AudioControlManager get() {
        return INSTANCE;
    }

    public void initApm(Context context) {
        apmOpen = true;
    }

    public void closeApm() {
        apmOpen = false;
    }

    public SyncQueue<short[]> getQueue() {
        return queue;
    }

    public void setRecordCallback(Object recordCallback) {
        this.recordCallback = recordCallback;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void startAudioTrack(int sampleRate, int channelConfig, int encoding) {
        trackSampleRate = sampleRate;
        trackRunning = true;
    }

    public void stopAudioTrack() {
        trackRunning = false;
        queue.clear();
    }

    public void startAudioRecord(Object device, int sampleRate, int bits, int channels) {
        recordSampleRate = sampleRate;
        recordRunning = true;
    }

    public void stopAudioRecord() {
        recordRunning = false;
    }

    public boolean isTrackRunning() {
        return trackRunning;
    }

    public boolean isRecordRunning() {
        return recordRunning;
    }
}
