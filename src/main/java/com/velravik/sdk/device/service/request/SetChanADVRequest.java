package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class SetChanADVRequest extends BaseCmdRequest {
    private int ch_no;
    private int[] chans;
    private int chans_count;
    private int matrix_x;
    private int matrix_y;
    public void setCh_no(int iValue) {
        this.ch_no = iValue;
    }
    public void setChans(int[] ints) {
        this.chans = ints;
    }
    public void setChans_count(int iValue) {
        this.chans_count = iValue;
    }
    public void setMatrix_x(int iValue) {
        this.matrix_x = iValue;
    }
    public void setMatrix_y(int iValue) {
        this.matrix_y = iValue;
    }
}
