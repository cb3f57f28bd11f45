package com.velravik.sdk.platform.service;

/**
 * Holds one FamilyService, created when the class loads and returned by getInstance.
 */
public class FamilyService {
    private static final FamilyService INSTANCE = new FamilyService();
    public static FamilyService getInstance() {
        return INSTANCE;
    }
}
