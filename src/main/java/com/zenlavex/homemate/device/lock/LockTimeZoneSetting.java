package com.zenlavex.homemate.device.lock;

import java.io.Serializable;

/**
 * Time zone a lock is told to use, sent as the JSON value of the TIME_ZONE device setting: the
 * zone's offset from UTC and the daylight-saving offset now in force, both in seconds (UTC+8
 * gives zoneOffset 28800).
 */
public class LockTimeZoneSetting implements Serializable {

    private int zoneOffset;
    private int dstOffset;

    public int getZoneOffset() {
        return zoneOffset;
    }

    public void setZoneOffset(int zoneOffset) {
        this.zoneOffset = zoneOffset;
    }

    public int getDstOffset() {
        return dstOffset;
    }

    public void setDstOffset(int dstOffset) {
        this.dstOffset = dstOffset;
    }

    @Override
    public String toString() {
        return "LockTimeZoneSetting{zoneOffset=" + zoneOffset + ", dstOffset=" + dstOffset + '}';
    }
}
