package com.velravik.sdk.platform.service;

public class IotBlobDeviceService {
    private IotBlobDeviceService service;
    public IotBlobDeviceService getService() {
        return service;
    }
}
