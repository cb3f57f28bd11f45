package com.velravik.sdk.device.service.request;

public class SendDanaDataRequest {
    private byte[] data;
    public void setData(byte[] bytes) {
        this.data = bytes;
    }
}
