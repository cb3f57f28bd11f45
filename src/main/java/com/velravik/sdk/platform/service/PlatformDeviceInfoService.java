package com.velravik.sdk.platform.service;

public class PlatformDeviceInfoService {
    private PlatformDeviceInfoService instance;
    public PlatformDeviceInfoService getInstance() {
        return instance;
    }
}
