package com.velravik.sdk.device.bean;

/**
 * One recording on the device's SD card: start time and length in seconds, and its record type.
 */
public class RecordInfo {
    private long start_time;
    private int length;
    private int record_type;

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getRecord_type() {
        return record_type;
    }

    public void setRecord_type(int record_type) {
        this.record_type = record_type;
    }
}
