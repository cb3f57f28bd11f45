package com.velravik.sdk.platform.service;

public class FamilyService {
    public static FamilyService getInstance() {
        return null;
    }
}
