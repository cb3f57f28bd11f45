package com.zenlavex.homemate.device.fenrofen.timeruler;

/**
 * A recorded span on the time ruler: start and end in seconds since the start of the day
 * (dayStart, in ms), and the colour its bar is drawn in (0: the ruler's default).
 */
public class AlarmTimeSlot {
    private long dayStart;
    private long startTime;
    private long endTime;
    private int color;

    public AlarmTimeSlot() {
    }

    public AlarmTimeSlot(long dayStart, long startTime, long endTime, int color) {
        this.dayStart = dayStart;
        this.startTime = startTime;
        this.endTime = endTime;
        this.color = color;
    }

    public long getDayStart() {
        return dayStart;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getColor() {
        return color;
    }
}
