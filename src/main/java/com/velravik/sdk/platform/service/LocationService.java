package com.velravik.sdk.platform.service;

public class LocationService {
    private LocationService service;
    public LocationService getService() {
        return service;
    }
}
