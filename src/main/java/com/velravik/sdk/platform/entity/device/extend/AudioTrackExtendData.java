package com.velravik.sdk.platform.entity.device.extend;

import com.velravik.sdk.platform.entity.device.DeviceExtendData;

/**
 * Audio format a device plays and records with (sample rate in Hz, channel count, bits per sample).
 */
public class AudioTrackExtendData extends DeviceExtendData {
    private int sampleRate;
    private int channelNum;
    private int sampleBit;

    public AudioTrackExtendData() {
    }

    public AudioTrackExtendData(int sampleRate, int channelNum, int sampleBit) {
        this.sampleRate = sampleRate;
        this.channelNum = channelNum;
        this.sampleBit = sampleBit;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public int getSampleBit() {
        return sampleBit;
    }
}
