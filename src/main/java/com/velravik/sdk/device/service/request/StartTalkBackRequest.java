package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class StartTalkBackRequest extends BaseCmdRequest {
    private int ch_no;
    public void setCh_no(int iValue) {
        this.ch_no = iValue;
    }
}
