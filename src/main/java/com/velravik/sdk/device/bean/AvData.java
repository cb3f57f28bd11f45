package com.velravik.sdk.device.bean;

public class AvData {
    private int ch_no;
    private byte[] data;
    private Object data_code;
    private int key_frame;
    private int size;
    private int time_stamp;
    private boolean type;
    private boolean gentleInterrupt;
    public int getCh_no() {
        return ch_no;
    }
    public byte[] getData() {
        return data;
    }
    public Object getData_code() {
        return data_code;
    }
    public int getKey_frame() {
        return key_frame;
    }
    public int getSize() {
        return size;
    }
    public int getTime_stamp() {
        return time_stamp;
    }
    public boolean getType() {
        return type;
    }
    public boolean isGentleInterrupt() {
        return gentleInterrupt;
    }
    public void setCh_no(int iValue) {
        this.ch_no = iValue;
    }
    public void setData(byte[] bytes) {
        this.data = bytes;
    }
    public void setData_code(int iValue) {
        this.data_code = iValue;
    }
    public void setGentleInterrupt() {
        return gentleInterrupt;
    }
    public void setKey_frame(int iValue) {
        this.key_frame = iValue;
    }
    public void setSize(int iValue) {
        this.size = iValue;
    }
    public void setTime_stamp(int iValue) {
        this.time_stamp = iValue;
    }
}
