package com.fenrofen.sdk.bean;

/**
 * A time of day (hour, minute, second) read from the cloud playback replies.
 */
public class TimeInfo {
    public int hour;
    public int minute;
    public int second;

    public TimeInfo() {
    }

    public TimeInfo(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public int toSeconds() {
        return hour * 3600 + minute * 60 + second;
    }
}
