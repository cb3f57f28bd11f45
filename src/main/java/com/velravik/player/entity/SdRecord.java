package com.velravik.player.entity;

public class SdRecord {
    private int channelNum;
    private Object id;
    private long startTime;
    public int getChannelNum() {
        return channelNum;
    }
    public Object getId() {
        return id;
    }
    public long getStartTime() {
        return startTime;
    }
}
