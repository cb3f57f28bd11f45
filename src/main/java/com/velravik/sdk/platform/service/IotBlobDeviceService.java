package com.velravik.sdk.platform.service;

public class IotBlobDeviceService {
    public static IotBlobDeviceService getService() {
        return null;
    }
}
