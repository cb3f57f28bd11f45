package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class StartVideoRequest extends BaseCmdRequest {
    private int ch_no;
    private int client_type;
    private int video_quality;
    private int vstrm;
    public void setCh_no(int iValue) {
        this.ch_no = iValue;
    }
    public void setClient_type(int iValue) {
        this.client_type = iValue;
    }
    public void setVideo_quality(int iValue) {
        this.video_quality = iValue;
    }
    public void setVstrm(int iValue) {
        this.vstrm = iValue;
    }
}
