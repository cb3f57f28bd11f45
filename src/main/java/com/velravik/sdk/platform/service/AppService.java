/*
 * Holds one AppService, created when the class loads and returned by getService.
 */
package com.velravik.sdk.platform.service;

public class AppService {
    private static final AppService INSTANCE = new AppService();
    public static AppService getService() {
        return INSTANCE;
    }
}
