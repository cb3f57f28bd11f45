package com.velravik.player.entity;

/**
 * One SD card recording to play: its id, channel and start time (seconds).
 */
public class SdRecord {
    private int channelNum;
    private String id;
    private long startTime;

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
