/*
 * One channel number of a device; the no-argument constructor leaves it at 0.
 */
package com.velravik.player.entity;

public class Channel {
    private int channel;

    public Channel() {
    }

    public Channel(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }
}
