/*
 * Holds one shared RomUpdateService, created at class load and returned by getService.
 */
package com.velravik.sdk.platform.service;

public class RomUpdateService {
    private static final RomUpdateService INSTANCE = new RomUpdateService();
    public static RomUpdateService getService() {
        return INSTANCE;
    }
}
