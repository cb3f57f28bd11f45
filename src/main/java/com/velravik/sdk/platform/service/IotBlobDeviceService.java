package com.velravik.sdk.platform.service;

/**
 * Holds one IotBlobDeviceService, created when the class loads and returned by getService.
 */
public class IotBlobDeviceService {
    private static final IotBlobDeviceService INSTANCE = new IotBlobDeviceService();
    public static IotBlobDeviceService getService() {
        return INSTANCE;
    }
}
