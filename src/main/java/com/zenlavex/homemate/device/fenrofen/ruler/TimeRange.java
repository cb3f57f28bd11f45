/*
 * Mutable pair of long start and end bounds, both 0 until set, with no check that start comes
 * before end.
 */
package com.zenlavex.homemate.device.fenrofen.ruler;

public class TimeRange {
    private long start;
    private long end;

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setStart(long start) {
        this.start = start;
    }
}
