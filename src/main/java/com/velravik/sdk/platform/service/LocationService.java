/*
 * Holds one LocationService, created when the class loads and returned by getService.
 */
package com.velravik.sdk.platform.service;

public class LocationService {
    private static final LocationService INSTANCE = new LocationService();
    public static LocationService getService() {
        return INSTANCE;
    }
}
