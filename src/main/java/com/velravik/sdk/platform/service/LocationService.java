package com.velravik.sdk.platform.service;

public class LocationService {
    public static LocationService getService() {
        return null;
    }
}
