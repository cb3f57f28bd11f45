package com.velravik.sdk.device.service.request;

public class PlayRecordRequest {
    private int ch_no;
    private long time_stamp;
    public void setCh_no(int iValue) {
        this.ch_no = iValue;
    }
    public void setTime_stamp(long lValue) {
        this.time_stamp = lValue;
    }
}
