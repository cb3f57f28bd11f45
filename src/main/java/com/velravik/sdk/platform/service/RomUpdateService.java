package com.velravik.sdk.platform.service;

public class RomUpdateService {
    private static final RomUpdateService INSTANCE_GETSERVICE = new RomUpdateService();
    public static RomUpdateService getService() {
        return INSTANCE_GETSERVICE;
    }
}
