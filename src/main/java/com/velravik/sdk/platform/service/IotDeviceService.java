package com.velravik.sdk.platform.service;

public class IotDeviceService {
    private IotDeviceService service;
    public IotDeviceService getService() {
        return service;
    }
}
