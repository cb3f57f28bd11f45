package com.velravik.player.entity;

public class SdRecord {
    private int channelNum;
    private String id;
    private long startTime;
    public int getChannelNum() {
        return channelNum;
    }
    public String getId() {
        return id;
    }
    public long getStartTime() {
        return startTime;
    }
}
