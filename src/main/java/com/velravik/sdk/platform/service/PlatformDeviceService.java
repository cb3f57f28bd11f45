package com.velravik.sdk.platform.service;

public class PlatformDeviceService {
    public static PlatformDeviceService getInstance() {
        return null;
    }
}
