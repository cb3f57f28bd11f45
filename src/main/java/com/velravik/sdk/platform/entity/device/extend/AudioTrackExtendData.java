package com.velravik.sdk.platform.entity.device.extend;

public class AudioTrackExtendData {
    private int channelNum;
    private Object sampleBit;
    private Object sampleRate;
    public int getChannelNum() {
        return channelNum;
    }
    public Object getSampleBit() {
        return sampleBit;
    }
    public Object getSampleRate() {
        return sampleRate;
    }
}
