package com.velravik.player.entity;

public class MultiChannel {
    private int channel;
    private Object maxPoint;
    public MultiChannel() { }
    public MultiChannel(int p0) { }
    public int getChannel() {
        return channel;
    }
    public Object getMaxPoint() {
        return maxPoint;
    }
    public void updateMaxPoint(int iValue, int iValue1) {
    }
    public void updateMinPoint(int iValue, int iValue1) {
    }
}
