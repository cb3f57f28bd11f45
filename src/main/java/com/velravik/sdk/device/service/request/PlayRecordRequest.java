package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class PlayRecordRequest extends BaseCmdRequest {
    private int ch_no;
    private long time_stamp;
    public void setCh_no(int iValue) {
        this.ch_no = iValue;
    }
    public void setTime_stamp(long lValue) {
        this.time_stamp = lValue;
    }
}
