package com.velravik.sdk.device.service.request;

public class GetFlipRequest {
    private int ch_no;
    public void setCh_no(int iValue) {
        this.ch_no = iValue;
    }
}
