/*
 * A channel with a max point. For either constructor, getChannel returns 0 and getMaxPoint returns
 * null, and both update methods leave the fields as they are.
 */
package com.velravik.player.entity;

import android.graphics.Point;

public class MultiChannel {
    private int channel;
    private Point maxPoint;
    public MultiChannel() { }
    public MultiChannel(int channel) { }
    public int getChannel() {
        return channel;
    }
    public Point getMaxPoint() {
        return maxPoint;
    }
    public void updateMaxPoint(int x, int y) {
    }
    public void updateMinPoint(int x, int y) {
    }
}
