package com.velravik.sdk.platform.service;

public class CloudService {
    private CloudService service;
    public CloudService getService() {
        return service;
    }
}
