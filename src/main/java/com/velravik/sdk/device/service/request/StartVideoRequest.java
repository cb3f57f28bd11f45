package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.constant.ClientType;
import com.velravik.sdk.device.service.BaseCmdRequest;

public class StartVideoRequest extends BaseCmdRequest {
    private int ch_no;
    private ClientType client_type;
    private int video_quality;
    private int vstrm;
    public void setCh_no(int iValue) {
        this.ch_no = iValue;
    }
    public void setClient_type(ClientType clientType) {
        this.client_type = clientType;
    }
    public void setVideo_quality(int iValue) {
        this.video_quality = iValue;
    }
    public void setVstrm(int iValue) {
        this.vstrm = iValue;
    }
}
