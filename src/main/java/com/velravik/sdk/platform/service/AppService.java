package com.velravik.sdk.platform.service;

public class AppService {
    private AppService service;
    public AppService getService() {
        return service;
    }
}
