package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.bean.AvData;

public class SendMediaDataRequest {
    private AvData data;
    public void setData(AvData avData) {
        this.data = avData;
    }
}
