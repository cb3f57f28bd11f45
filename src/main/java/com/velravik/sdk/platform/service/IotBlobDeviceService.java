package com.velravik.sdk.platform.service;

public class IotBlobDeviceService {
    private static final IotBlobDeviceService INSTANCE_GETSERVICE = new IotBlobDeviceService();
    public static IotBlobDeviceService getService() {
        return INSTANCE_GETSERVICE;
    }
}
