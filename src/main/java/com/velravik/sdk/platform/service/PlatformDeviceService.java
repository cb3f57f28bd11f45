package com.velravik.sdk.platform.service;

public class PlatformDeviceService {
    private PlatformDeviceService instance;
    public PlatformDeviceService getInstance() {
        return instance;
    }
}
