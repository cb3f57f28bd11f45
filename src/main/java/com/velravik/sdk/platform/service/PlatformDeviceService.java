package com.velravik.sdk.platform.service;

public class PlatformDeviceService {
    private static final PlatformDeviceService INSTANCE_GETINSTANCE = new PlatformDeviceService();
    public static PlatformDeviceService getInstance() {
        return INSTANCE_GETINSTANCE;
    }
}
