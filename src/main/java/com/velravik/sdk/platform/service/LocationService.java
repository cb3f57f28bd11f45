package com.velravik.sdk.platform.service;

public class LocationService {
    private static final LocationService INSTANCE_GETSERVICE = new LocationService();
    public static LocationService getService() {
        return INSTANCE_GETSERVICE;
    }
}
