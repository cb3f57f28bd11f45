package com.velravik.sdk.platform.service;

public class FamilyService {
    private static final FamilyService INSTANCE_GETINSTANCE = new FamilyService();
    public static FamilyService getInstance() {
        return INSTANCE_GETINSTANCE;
    }
}
