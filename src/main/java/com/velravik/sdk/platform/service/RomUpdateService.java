package com.velravik.sdk.platform.service;

public class RomUpdateService {
    private RomUpdateService service;
    public RomUpdateService getService() {
        return service;
    }
}
