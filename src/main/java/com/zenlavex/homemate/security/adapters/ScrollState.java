/*
 * Holds a list position and a timestamp; setTimestamp clamps any future time to the current time,
 * so now plus 5000 ms is stored as now.
 */
package com.zenlavex.homemate.security.adapters;

public class ScrollState {

    public long getTimestamp() {
        return timestamp;
    }

    public int getPosition() {
        return position;
    }

    public void setTimestamp(long timestamp) {
        //时间戳不能晚于当前时间
        if (timestamp > System.currentTimeMillis()) {
            this.timestamp = System.currentTimeMillis();
        } else {
            this.timestamp = timestamp;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private long timestamp;

    private int position;



}
