package com.zenlavex.homemate.ble.record;

import java.io.Serializable;

/**
 * One record read from a BLE lock: who (lock user id), what (record type and open mode) and when
 * (lock time in seconds, also used to tell records apart).
 */
public class BleLockRecord implements Serializable {

    private int userId;
    private int type;
    private int time;
    private int mode;

    public BleLockRecord() {
    }

    public BleLockRecord(int userId, int type, int time, int mode) {
        this.userId = userId;
        this.type = type;
        this.time = time;
        this.mode = mode;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "BleLockRecord{userId=" + userId + ", type=" + type + ", time=" + time + ", mode=" + mode + "}";
    }
}
