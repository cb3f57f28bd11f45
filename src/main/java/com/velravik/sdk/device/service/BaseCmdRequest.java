package com.velravik.sdk.device.service;

public class BaseCmdRequest {
    public boolean checkNull() {
        return false;
    }
}
