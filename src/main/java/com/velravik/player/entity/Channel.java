package com.velravik.player.entity;

public class Channel {
    private int channel;
    public int getChannel() {
        return channel;
    }
}
