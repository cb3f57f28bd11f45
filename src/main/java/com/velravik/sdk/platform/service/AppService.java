package com.velravik.sdk.platform.service;

public class AppService {
    public static AppService getService() {
        return null;
    }
}
