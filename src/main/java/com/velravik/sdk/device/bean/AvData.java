/*
 * Mutable frame holder with getters and setters. Only setData does more than store one value,
 * because it also recomputes size from the array.
 */
package com.velravik.sdk.device.bean;

import com.velravik.sdk.device.constant.DataCode;

/**
 * One audio or video frame from a device: channel, codec, key-frame flag (1 = key frame), time stamp
 * and payload. A frame marked gentleInterrupt carries no data and tells the decoder to finish.
 */
public class AvData {
    private int ch_no;
    private byte[] data;
    /**
     * Defaults to UNKNOWN, so a frame whose codec was never set still reads a non-null code.
     */
    private DataCode data_code = DataCode.UNKNOWN;
    private int key_frame;
    private int size;
    private long time_stamp;
    private int type;
    private boolean gentleInterrupt;
    private com.velravik.sdk.device.constant.DataType data_type;

    public int getCh_no() { return ch_no; }
    public void setCh_no(int ch_no) { this.ch_no = ch_no; }
    public byte[] getData() { return data; }
    /**
     * A 1024-byte array sets size to 1024 and null sets 0. A later setSize overrides this, so call
     * setSize after setData if the two values differ.
     */
    public void setData(byte[] data) { this.data = data; this.size = data == null ? 0 : data.length; }
    public DataCode getData_code() { return data_code; }
    public void setData_code(DataCode data_code) { this.data_code = data_code; }
    public int getKey_frame() { return key_frame; }
    public void setKey_frame(int key_frame) { this.key_frame = key_frame; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public long getTime_stamp() { return time_stamp; }
    public void setTime_stamp(long time_stamp) { this.time_stamp = time_stamp; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public com.velravik.sdk.device.constant.DataType getData_type() { return data_type; }
    public void setData_type(com.velravik.sdk.device.constant.DataType data_type) { this.data_type = data_type; }
    public boolean isGentleInterrupt() { return gentleInterrupt; }
    /**
     * Takes no argument and only ever sets true, so a marked frame cannot be unmarked.
     */
    public void setGentleInterrupt() { this.gentleInterrupt = true; }
}
