package com.velravik.sdk.device.service.request;

public class GetBatteryStatusRequest {
    private int channelNo;
    public void setChannelNo(int iValue) {
        this.channelNo = iValue;
    }
}
