package com.velravik.sdk.platform.service;

public class RomUpdateService {
    public static RomUpdateService getService() {
        return null;
    }
}
